/*
 * Checks that the manifest makes MainActivity the leanback launcher entry. It then clicks each of
 * the six menu buttons and verifies which activity each one starts.
 */
package com.renlezo.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void oLauncherAbreCadaTelaPeloSeuBotao()
	{
		Intent inicio = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
		// queryIntentActivities resolves against the manifest Robolectric loaded, and the first
		// match must be MainActivity.
		assertEquals(MainActivity.class.getName(),
			RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(inicio, 0).get(0).activityInfo.name);

		MainActivity tela = Robolectric.setupActivity(MainActivity.class);
		// Listed independently of MainActivity's arrays, so a change in their pairing or order is
		// detected here.
		int[] botoes = {R.id.btnLogin, R.id.btnCartaoPrePago, R.id.btnToken, R.id.btnCartaoCredito, R.id.btnUsuarioDemo, R.id.btnTutorial};
		Class<?>[] telas = {TelaLoginActivity.class, TelaInicialActivity.class, TelaInicialPosActivity.class,
			CartaoCreditoActivity.class, UsuarioDemoActivity.class, TutorialActivity.class};
		for (int i = 0; i < botoes.length; i++)
		{
			assertTrue(tela.findViewById(botoes[i]).isShown());
			tela.findViewById(botoes[i]).performClick();
			// getNextStartedActivity consumes the intent, so each pass sees only the activity its
			// own click started.
			assertEquals(telas[i].getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
