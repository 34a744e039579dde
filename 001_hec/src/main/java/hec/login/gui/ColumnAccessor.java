/*
 * Translates, by column index, between the cells of the login setup table and the fields of a
 * ServerConnectionInfo for LoginSetupTableModel.
 */
package hec.login.gui;

import hec.login.data.ServerConnectionInfo;

/**
 * Reads and writes the standard columns of the login setup table: 0 the display name, 1 the host
 * address, 2 the port and 3 the server URL, which follows from the others and is read only.
 */
class ColumnAccessor implements ColumnGetterSetter {

    final LoginSetupTableModel model;

    ColumnAccessor(LoginSetupTableModel theModel) {
        model = theModel;
    }

    @Override
    public void setColumnValueAt(ServerConnectionInfo aServerData, int aColumnIndex, Object aValue) {
        // Null becomes an empty string and text is trimmed, so " host " is stored as "host".
        String text = aValue == null ? "" : aValue.toString().trim();
        switch (aColumnIndex) {
            case 0:
                aServerData.setDisplayName(text);
                break;
            case 1:
                aServerData.setHost(text);
                break;
            case 2:
                // A Number from a numeric editor is used directly; anything else is parsed from
                // its trimmed text, so " 8080 " sets 8080.
                if (aValue instanceof Number) {
                    aServerData.setPort(((Number) aValue).intValue());
                } else {
                    try {
                        aServerData.setPort(Integer.parseInt(text));
                    } catch (NumberFormatException ex) {
                        // a port that is not a number leaves the old one
                    }
                }
                break;
            // Column 3, the URL, and any other index are ignored on write.
            default:
                break;
        }
    }

    @Override
    public Object getColumnValueAt(ServerConnectionInfo aServerData, int aColumnIndex) {
        switch (aColumnIndex) {
            case 0:
                // Null names and hosts show as empty strings so the table never shows "null".
                return aServerData.getDisplayName() == null ? "" : aServerData.getDisplayName();
            case 1:
                return aServerData.getHost() == null ? "" : aServerData.getHost();
            case 2:
                // The port is boxed as an Integer to match a numeric column.
                return Integer.valueOf(aServerData.getPort());
            case 3:
                return aServerData.getUrl();
            default:
                return null;
        }
    }
}
