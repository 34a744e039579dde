package hec.rss.client;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

/**
 * This carries the dragged user object. getTransferData returns this NodeInfo itself, so receivers
 * call getDraggable.
 */
class JOperationsPanel$NodeInfo implements Transferable, Serializable {

        public static final DataFlavor INFO_FLAVOR = new DataFlavor(JOperationsPanel$NodeInfo.class,"Node Information");
        /**
         * getTransferDataFlavors returns this array directly, so every caller shares it.
         */
        static DataFlavor flavors[] = { INFO_FLAVOR	};
        private Object _draggable;

        public JOperationsPanel$NodeInfo(Object node) {
                _draggable = node;
        }

        public Object getDraggable() {
                return _draggable;
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor flavor) {
                return flavor.equals(INFO_FLAVOR);
        }

        @Override
        public Object getTransferData(DataFlavor flavor)
        throws UnsupportedFlavorException, IOException {
                if (flavor.equals(INFO_FLAVOR))
                        return this;
                else
                throw new UnsupportedFlavorException(flavor);
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
                return flavors;
        }
 } //end NodeInfo
