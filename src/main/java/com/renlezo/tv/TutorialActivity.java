/*
 * Shows the tutorial layout for about five seconds and then closes it. A one-second timer posts
 * each tick to the UI thread, where AtualizaTempo counts down; when it returns false, the timer is
 * cancelled and the activity finishes.
 */
package com.renlezo.tv;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class TutorialActivity extends Activity
{
	/**
	 * Countdown value; each tick lowers it by one.
	 */
	int segundos = 5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);  
		
		try
		{
			setContentView(R.layout.tutorial);
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
			
		//Adicionar timer
		final Timer timer = new Timer();
		TimerTask tarefa = new TimerTask()
		{
			@Override public void run()
			{
				try
				{
					runOnUiThread(new Runnable()
					{
						@Override public void run()
						{
							if (AtualizaTempo() == false)
							{
								timer.cancel();
								finish();
								
								
							}

						}
					});
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};

		timer.scheduleAtFixedRate(tarefa, 1000, 1000);
	}
	//Final - OnCreate
	
	public boolean AtualizaTempo()
	{
		segundos--;
		
		TextView textViewTimer = (TextView) findViewById(R.id.textViewTimer);
		
		// Ticks at 1 s to 5 s give 4, 3, 2, 1 and 0, so false is returned on the fifth tick and
		// the screen closes after about five seconds.
		if (segundos == 0)
		{
			return false;
		}
		else
		{
			return true;
		}
		
		
		
	}
	//Final - AtualizaTempo
	
	
}
//Final - TutorialActivity
