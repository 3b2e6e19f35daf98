/*
 * Waits for the network to come back after a connection failure and then leaves this screen.
 * onCreate starts a Timer that checks VerificaConexao once a second on the UI thread. Once a
 * connection exists, the timer is cancelled and the screen opens VideoViewActivity if
 * ErroConexaoVideoView.erroConexao is set, or TelaInicialPosActivity otherwise. onDestroy cancels
 * the timer, so the polling stops whenever the screen is left.
 */
package com.renlezo.tv;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

public class TelaSemConexao extends Activity
{   
	/**
	 * Static values shared with other activities; only erroConexao is read in this class.
	 */
	public static class ErroConexaoVideoView
	{
		public static boolean erroConexao = false;
		public static String  VideoUrl = "";
		public static String  NomeCanal = "";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);  
		
		setContentView(R.layout.telasemconexao);
		
		TimerVerificaConexao();
	}
	
	//A tela deixada para de verificar a conexao
	@Override protected void onDestroy()
	{
		super.onDestroy();
		timer.cancel();
	}
	
	
	public boolean VerificaConexao()
	{
		//======================================================================
		// Verifica conexão de rede
		//======================================================================
		boolean conectado;
		ConnectivityManager conectivtyManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		
		// All three checks are needed, because getActiveNetworkInfo returns null when there is no
		// active network at all.
		if (conectivtyManager.getActiveNetworkInfo() != null && conectivtyManager.getActiveNetworkInfo().isAvailable() && conectivtyManager.getActiveNetworkInfo().isConnected())
		{
			conectado = true;
		}
		else
		{
			conectado = false;
		}
		
		return conectado;
	}
	
	Timer timer;
	
	private void TimerVerificaConexao()
	{
		timer = new Timer();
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
							if (VerificaConexao())
							{
								// Cancelled before navigating, so that later ticks stop checking
								// and cannot start a second activity.
								timer.cancel();
								
								if(ErroConexaoVideoView.erroConexao)
								{
									Intent myIntent = new Intent(TelaSemConexao.this, VideoViewActivity.class);
									startActivity(myIntent);
									finish();
								}
								else
								{
									Intent myIntent = new Intent(TelaSemConexao.this, TelaInicialPosActivity.class);
									startActivity(myIntent);
									finish();
								}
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

		// The first check runs after 1 s, and after that one check runs every second.
		timer.scheduleAtFixedRate(tarefa, 1000, 1000);
	}
	//Final - TimerVerificaConexao
	
	
}
//Final - TelaSemConexao
