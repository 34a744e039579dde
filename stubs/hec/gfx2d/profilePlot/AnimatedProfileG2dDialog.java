package hec.gfx2d.profilePlot;

import hec.gfx2d.AxisTics;
import hec.gfx2d.G2dDialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.Timer;

/**
 * Stands in for the plot library's animated profile plot: a plot of profile data objects with a
 * slider and a play button below it that step all of them through their time steps together.
 */
public class AnimatedProfileG2dDialog extends G2dDialog
{
	private final Vector _profiles = new Vector();
	private final JSlider _slider;
	private final JLabel _timeLabel = new JLabel(" ");
	private final Timer _timer;

	public AnimatedProfileG2dDialog(Frame parent, String title, boolean modal, Vector data,
		Vector colors, boolean reverseX, boolean reverseY)
	{
		super(parent, title, modal, data, colors);
		int steps = 0;
		for (Object obj : data)
		{
			if (obj instanceof ProfileDataG2dObject)
			{
				_profiles.add(obj);
				steps = Math.max(steps, ((ProfileDataG2dObject)obj).getTimeStepCount());
			}
		}
		getPlotpanel().getAxisTics(AxisTics.BOTTOM).getAxis().setReversed(reverseX);
		// The y axis points up when it is marked reversed, as in the other plots.
		getPlotpanel().getAxisTics(AxisTics.LEFT).getAxis().setReversed(reverseY);

		_slider = new JSlider(0, Math.max(0, steps - 1), 0);
		_slider.addChangeListener(e -> showTimeStep(_slider.getValue()));
		_timer = new Timer(500, e -> _slider.setValue(_slider.getValue() < _slider.getMaximum() ? _slider.getValue() + 1 : 0));
		JButton play = new JButton("Play");
		play.addActionListener(e ->
		{
			if (_timer.isRunning())
			{
				_timer.stop();
				play.setText("Play");
			}
			else
			{
				_timer.start();
				play.setText("Stop");
			}
		});
		JPanel controls = new JPanel(new BorderLayout());
		controls.add(play, BorderLayout.WEST);
		controls.add(_slider, BorderLayout.CENTER);
		controls.add(_timeLabel, BorderLayout.EAST);
		getContentPane().add(controls, BorderLayout.SOUTH);
		showTimeStep(0);
	}

	/**
	 * Moves every profile to time step i and redraws the plot.
	 */
	public void showTimeStep(int i)
	{
		for (Object obj : _profiles)
		{
			((ProfileDataG2dObject)obj).setTimeStep(i);
		}
		if (!_profiles.isEmpty())
		{
			ProfileDataG2dObject first = (ProfileDataG2dObject)_profiles.get(0);
			_timeLabel.setText(first.getTime() == null ? " " : first.getTime().dateAndTime());
		}
		getPlotpanel().repaint();
	}

	@Override
	public void dispose()
	{
		_timer.stop();
		super.dispose();
	}
}
