package com.renlezo.tv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlezo.tv.servidor.ServidorSubstituto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

/**
 * Exemplo de inicio (nao e um teste): faz o papel do aparelho, com o Robolectric como Android.
 * Sobe o substituto do servidor, aponta o proxy para ele, abre o MainActivity e escreve o que a
 * tela mostra. Rode com: mvn -q test -Dtest=ExemploInicio
 */
@RunWith(RobolectricTestRunner.class)
public class ExemploInicio
{
	@Test
	public void inicia() throws Exception
	{
		new ServidorSubstituto(Paths.get("stubs/servidor/dados")).usaComoProxy();
		MainActivity tela = Robolectric.setupActivity(MainActivity.class);
		System.out.println("Tela: " + tela.getTitle());
		escreve(tela.getWindow().getDecorView());
	}

	private static void escreve(View view)
	{
		if (view instanceof TextView && view.isShown())
		{
			System.out.println("  [" + ((TextView) view).getText() + "]");
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				escreve(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
