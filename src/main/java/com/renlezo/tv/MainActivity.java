/*
 * Shows the launcher menu and wires each of six buttons to start its own activity. BOTOES and
 * TELAS are paired by index.
 */
package com.renlezo.tv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class MainActivity extends Activity
{
	//Cada botao abre uma tela que nenhuma outra abre
	private static final int[] BOTOES = {R.id.btnLogin, R.id.btnCartaoPrePago, R.id.btnToken,
		R.id.btnCartaoCredito, R.id.btnUsuarioDemo, R.id.btnTutorial};
	/**
	 * Must keep the same length and order as BOTOES, because entry i is opened by button i.
	 */
	private static final Class<?>[] TELAS = {TelaLoginActivity.class, TelaInicialActivity.class, TelaInicialPosActivity.class,
		CartaoCreditoActivity.class, UsuarioDemoActivity.class, TutorialActivity.class};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);
		
		for (int i = 0; i < BOTOES.length; i++)
		{
			// Copied into a fresh final local on each pass so that every listener captures its own
			// target class.
			final Class<?> tela = TELAS[i];
			findViewById(BOTOES[i]).setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					startActivity(new Intent(MainActivity.this, tela));
				}
			});
		}
	}
	//Final - OnCreate
}
//Final - MainActivity
