/*
 * Stand-in for rma.stats.LogNormalClipDist of the outside rma statistics library: a log-normal
 * distribution given by its mean and standard deviation, read from and written to a text block
 * of "key:value" lines between LogNormalClipDistBegin and LogNormalClipDistEnd.
 */
package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

import rma.util.RMAIO;

public class LogNormalClipDist implements Cloneable, Serializable
{
	private double _mean;
	private double _stdDev;

	public LogNormalClipDist()
	{
	}

	public LogNormalClipDist(double mean, double stdDev)
	{
		_mean = mean;
		_stdDev = stdDev;
	}

	/**
	 * Reads the block up to and including its LogNormalClipDistEnd line; the Begin line may
	 * already have been read. Blank lines and unknown keys are skipped.
	 */
	public void read(BufferedReader br)
	{
		try
		{
			String line;
			while ((line = br.readLine()) != null)
			{
				if (line.length() == 0)
				{
					continue;
				}
				String key = RMAIO.getType(line, ":");
				String data = RMAIO.getParam(line, ":");
				if (key.equals("LogNormalClipDistEnd"))
				{
					return;
				}
				if (key.equals("Mean"))
				{
					_mean = RMAIO.parseDouble(data);
				}
				else if (key.equals("StdDev"))
				{
					_stdDev = RMAIO.parseDouble(data);
				}
			}
		}
		catch (IOException e)
		{
			System.out.println("Failed to read LogNormalClipDist data. " + e);
		}
	}

	/**
	 * Writes the block that read takes back.
	 */
	public void write(BufferedWriter bw)
	{
		RMAIO.fout(bw, "LogNormalClipDistBegin");
		RMAIO.fout(bw, "Mean:" + RMAIO.toString(_mean));
		RMAIO.fout(bw, "StdDev:" + RMAIO.toString(_stdDev));
		RMAIO.fout(bw, "LogNormalClipDistEnd");
	}

	@Override
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e);
		}
	}
}
