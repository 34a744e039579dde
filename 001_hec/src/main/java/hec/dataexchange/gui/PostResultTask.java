/*
 * Runs on the dialog's single-thread post executor, so it runs after the post task and log writer
 * submitted before it. It waits for the post result, builds a status message and hands it to the
 * Swing event thread through StatusUpdater. On success, the completion line and any statistics
 * header also go to the forecast's message output.
 */
package hec.dataexchange.gui;

import hec.dataexchange.model.ForecastPostTask;
import hec.dataexchange.services.io.DataExchangeStatisticsModel;
import hec.model.IForecast;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Handles the result of a post task. Determines if post was successful, presents
 * post statistics if there are any, and presents any exception information.
 */
class PostResultTask implements Runnable
{

    final Future<Map<String, DataExchangeStatisticsModel>> future;
    final ForecastPostTask postJob;
    final PostJDialog dialog;


    PostResultTask(PostJDialog dialog, Future<Map<String, DataExchangeStatisticsModel>> f, ForecastPostTask job)
    {
        this.dialog = dialog;
        future = f;
        postJob = job;
    }

    @Override
    public void run()
    {

        StringBuilder sb = new StringBuilder();
        try
        {
            // Blocks until the post task finishes; an exception thrown by the task arrives here as
            // an ExecutionException.
            Map<String, DataExchangeStatisticsModel> map = future.get();

            // Post
            DataExchangeStatisticsModel postModel = map.get("post");
            boolean postSuccess = postJob.getPostSuccessful();

            // If the task ends without success and without throwing, sb stays empty and the status
            // field is set to empty text.
            if(postSuccess)
            {
                IForecast forecast = postJob.getForecast();
                sb.append("Post complete.\n");
                forecast.printMessage("Post complete.");
                if(postModel != null)
                {
                    String statsMsg = postModel.getHeaderString();
                    if(statsMsg != null)
                    {
                        sb.append(statsMsg);
                        forecast.printMessage(statsMsg);
                    }
                }
            }
        }
        catch(InterruptedException e)
        {
            sb.append("Post interrupted.");
        }
        catch(ExecutionException e)
        {
            Logger.getLogger(PostJDialog.class.getName()).log(Level.FINE, "Error during forecast post operation.", e);
            sb.append("Error during post. " + e.getCause());
        }

        // Swing components should be changed only on the event thread, so the text is applied
        // through invokeLater.
        SwingUtilities.invokeLater(new StatusUpdater(this, sb));
    }
}
