/*
 * Hands an action from a caller to local Observers and to a thread that waits for it. The waiting
 * side calls setAction, which clears the completion flag, and then blocks in waitForReturn.
 * fireEvent stores the action, notifies the Observers, sets the flag and wakes the waiter. All of
 * this state sits behind this object's lock.
 */
package hec.msgsystem;

import hec.lang.Transaction;

import java.io.Serializable;
import java.util.Observable;

import rma.util.Timer;

public class ObservableActionCallbackImpl extends Observable implements ActionCallback, Serializable
{
	private Object _action;
	Timer _timer;
	private boolean _transactionComplete;

	public ObservableActionCallbackImpl()
	{
		_action = null;
		_timer = null;
		_transactionComplete = false;
	}

	public void setTimer(Timer timer)
	{
		_timer = timer;
	}

	@Override
	public Timer getTimer()
	{
		return (_timer);
	}

	@Override
public synchronized void fireEvent(Object action)
	{
		_action = action;
		setChanged();
		notifyObservers(_action);
		// Set only after every Observer has returned, so hasReturn and waitForReturn report
		// completion only after the observers have seen the action.
		_transactionComplete = true;
		notify();
	}

	public synchronized boolean hasReturn()
	{
		return (_transactionComplete);
	}

	public synchronized void waitForReturn()
	{
		while (!_transactionComplete)
		{
			try
			{
				// The one-second timeout rechecks the flag, so a notify that came before the wait
				// began is not missed; exceptions are swallowed and the loop keeps waiting.
				wait(1000);
			}
			catch (Exception e)
			{
			}
		}
	}

	public synchronized void setAction(Object action)
	{
		_action = action;
		// Clearing the flag makes a later waitForReturn block until the next fireEvent.
		_transactionComplete = false;
	}

	@Override
	public synchronized Object getAction()
	{
		return (_action);
	}

	@Override
	public synchronized String getSource()
	{
		if(_action == null) return(null);
		if (_action instanceof Transaction)
		{
			return (((Transaction)_action).getSource());
		}
		else
		{
			return(_action.toString());
		}
	}

	@Override
	public synchronized int getTransactionType()
	{
		// Integer.MIN_VALUE marks an action that is not a Transaction, null included.
		int ttype = Integer.MIN_VALUE;
		if (_action instanceof Transaction)
		{
			ttype = ((Transaction)_action).getTransactionType();
		}
		return (ttype);
	}
}
