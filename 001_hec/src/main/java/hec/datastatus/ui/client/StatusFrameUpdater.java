package hec.datastatus.ui.client;

class StatusFrameUpdater extends Thread
{
	ComponentStatusFrame currentFrame = null;
	StatusFrameUpdater()
	{
	}
	public void run()
	{
		for (;;)
		{
			// Sleep comes first, so the first refresh runs two minutes after start.
			try{Thread.sleep(2*60*1000); //every 2 min is probably slow enough.
			}catch(Exception e){}

			try
			{
				//synchronize access to component frame vector, so we don't have to handle
				//null pointers. 
				synchronized(ComponentStatusFrame.componentStatusFramesRunning)
				{
					for (int i = 0; i < ComponentStatusFrame.componentStatusFramesRunning.size(); i++)
					{
						try
						{
							currentFrame = (ComponentStatusFrame)
							ComponentStatusFrame.componentStatusFramesRunning.elementAt(i);
						}catch(Exception e){continue;}
						try
						{
							// A failing frame is skipped so the others still refresh.
							currentFrame.updateStatus();
						}catch(Exception e){}
					}
				}
			}catch(Exception e){}
		}
	
	}	
}
