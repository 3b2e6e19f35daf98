/*
 * Drives VideoViewActivity after a login against ServidorSubstituto's data. It covers channel
 * changes by keys, digits and swipe, with wrap-around over five channels; the EPG bar; volume
 * keys; the channel menu with logos; the locked channel's password; the schedule grid with
 * reminders; and the exit to on-demand. Helpers open the menu only after all five logos are
 * loaded, walk the menu with D-pad events to open a channel's grid, and press a dialog's positive
 * button. Each waits with espera because the player posts its results from its own threads.
 */
package com.renlezo.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.example.leanback.fastlane.BroseFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class PlayerTest extends BaseTeste
{
	@Test
	public void trocaDeCanalPelasTeclasEPeloGestoDandoAVoltaESalvaOUltimo() throws Exception
	{
		VideoViewActivity player = abrePlayer();
		assertEquals(canal(1), tocando(player));

		// DPAD_UP moves from 1 to 2, and config_ultimo_canal_avancar then holds the channel just
		// left as name|address.
		player.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, null);
		assertEquals(canal(2), tocando(player));
		assertEquals("1 - Globo HD|" + canal(1), le(player, "config_ultimo_canal_avancar"));
		player.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, null);
		// From 2, two DOWN presses go to 1 and then wrap to 5, the last of the five. UP from 5
		// wraps back to 1.
		player.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, null);
		assertEquals(canal(5), tocando(player));
		player.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, null);
		assertEquals(canal(1), tocando(player));
		// 166 and 167 are Android's channel-up and channel-down key codes, and they wrap the same
		// way: 1 down to 5, then 5 up to 1.
		player.onKeyDown(167, null);
		assertEquals(canal(5), tocando(player));
		player.onKeyDown(166, null);
		assertEquals(canal(1), tocando(player));
		// A leftward fling (x 300 to 100, velocity -1000) acts like channel up, moving from 1 to
		// 2.
		player.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0),
			MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0), -1000, 0);
		assertEquals(canal(2), tocando(player));
	}

	@Test
	public void barraDeEpgMostraOProgramaAtualEOProximoESomeEmCincoSegundos() throws Exception
	{
		// Taken before login so the measured time covers the EPG bar's whole life.
		long inicio = System.nanoTime();
		VideoViewActivity player = abrePlayer();
		TextView nome = player.findViewById(R.id.nr_nome_canal);
		TextView atual = player.findViewById(R.id.prog1);
		TextView proximo = player.findViewById(R.id.prog2);
		espera(() -> nome.getText().toString().equals("1 - Globo HD"));

		// Titles come from grade.txt in file order, so the current program can be located by
		// index.
		List<String> programas = programasDaGlobo();
		int i = programas.indexOf(atual.getText().toString());
		assertTrue(i >= 0);
		// The next program follows the current one in file order and wraps from the last to the
		// first.
		assertEquals(programas.get((i + 1) % programas.size()), proximo.getText().toString());
		assertNotEquals("Sinopse Indisponível", ((TextView) player.findViewById(R.id.sinopse1)).getText().toString());
		assertNotNull(((ImageView) player.findViewById(R.id.imglogoepg)).getDrawable());
		espera(() -> player.findViewById(R.id.imgepg).getVisibility() == View.GONE);
		assertEquals(View.GONE, atual.getVisibility());
		// The bar disappeared only after more than five seconds.
		assertTrue(System.nanoTime() - inicio > 5_000_000_000L);

		// Canal sem programacao
		player.onKeyDown(166, null);
		player.onKeyDown(166, null);
		espera(() -> nome.getText().toString().equals("3 - Record HD"));
		assertEquals("Programação Indisponível", atual.getText().toString());
	}

	@Test
	public void teclasDeVolumeChegamAoAudioManager() throws Exception
	{
		VideoViewActivity player = abrePlayer();
		AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		// Starts from a known level, so each key press can be checked as one step: 5 to 4, then
		// back to 5.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

		player.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void numeroDoCanalMudaEmDoisSegundosOuAvisaQueNaoExiste() throws Exception
	{
		VideoViewActivity player = abrePlayer();
		TextView numero = player.findViewById(R.id.labelCanal);

		// The digit shows at once. Tuning happens later, and then the label turns invisible.
		player.onKeyDown(KeyEvent.KEYCODE_4, null);
		assertEquals("4", numero.getText().toString());
		assertEquals(View.VISIBLE, numero.getVisibility());
		espera(() -> tocando(player).equals(canal(4)));
		assertEquals(View.INVISIBLE, numero.getVisibility());

		// 9 is beyond the five channels, so a toast says so and channel 4 keeps playing.
		player.onKeyDown(KeyEvent.KEYCODE_9, null);
		espera(() -> "O canal 9 não existe!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(canal(4), tocando(player));
	}

	@Test
	public void menuComLogosNotificacaoEEscolhaDeCanal() throws Exception
	{
		VideoViewActivity player = abrePlayer();
		AlertDialog menu = abreMenu(player);

		// CustomListAdapter fills each row's image from the logo at that position.
		assertTrue(menu.getListView().getAdapter() instanceof CustomListAdapter);
		View linha = menu.getListView().getAdapter().getView(0, null, menu.getListView());
		assertNotNull(((ImageView) linha.findViewById(R.id.imagemCanal)).getDrawable());
		assertEquals(5, menu.getListView().getAdapter().getCount());
		// The menu title carries the server's notice text.
		assertEquals("Manutenção programada no domingo, das 2h às 4h.", shadowOf(menu).getTitle().toString());
		// btn_sair belongs to the menu dialog's layout, not the player's.
		assertTrue(player.findViewById(R.id.btn_sair) == null && menu.findViewById(R.id.btn_sair).isShown());

		// Item 1 is the second channel.
		shadowOf(menu).clickOnItem(1);
		assertEquals(canal(2), tocando(player));
	}

	@Test
	public void canalBloqueadoSoAbreComASenha() throws Exception
	{
		VideoViewActivity player = abrePlayer();
		// Item 4, the fifth channel, is locked and asks for a password instead of tuning.
		shadowOf(abreMenu(player)).clickOnItem(4);
		AlertDialog senha = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Canal Bloqueado", shadowOf(senha).getTitle().toString());
		// The password dialog's custom view is the EditText itself.
		EditText campo = (EditText) shadowOf(senha).getView();

		campo.setText("1234");
		sim(senha);
		// A wrong password leaves channel 1 playing.
		assertEquals("Senha Inválida!", ShadowToast.getTextOfLatestToast());
		assertEquals(canal(1), tocando(player));

		shadowOf(abreMenu(player)).clickOnItem(4);
		senha = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(senha).getView()).setText("0000");
		sim(senha);
		// 0000 unlocks it, so channel 5 plays.
		assertEquals(canal(5), tocando(player));
	}

	@Test
	public void gradeAgendaEDesagendaEOferecoOProgramaNaHora() throws Exception
	{
		VideoViewActivity player = abrePlayer();
		// Um programa que comeca daqui a 4 segundos
		String hora = LocalTime.now().plusSeconds(4).format(DateTimeFormatter.ofPattern("HH:mm:ss"));
		// Original bytes are kept so the shared copy can be restored for later tests even if an
		// assertion fails.
		byte[] grade = Files.readAllBytes(dados.resolve("grade.txt"));
		// Uses the line format channel|HH:mm:ss|title|synopsis, the same one programasDaGlobo
		// splits.
		Files.write(dados.resolve("grade.txt"), ("1-GloboHD|" + hora + "|Plantão|Edição extra.\n").getBytes(StandardCharsets.UTF_8),
			java.nio.file.StandardOpenOption.APPEND);
		try
		{
			AlertDialog grade1 = abreGrade(player, 0);
			String[] itens = new String[grade1.getListView().getCount()];
			for (int i = 0; i < itens.length; i++)
			{
				// Grid items read as dd/MM HH:mm:ss - title.
				itens[i] = grade1.getListView().getItemAtPosition(i).toString();
			}
			String dia = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM"));
			int bomDia = java.util.Arrays.asList(itens).indexOf(dia + " 06:00:00 - Bom Dia Brasil");
			assertTrue(bomDia >= 0);
			int plantao = java.util.Arrays.asList(itens).indexOf(dia + " " + hora + " - Plantão");

			// A first click schedules the entry, adding |channel| title|address@ to
			// config_agendamento_avancar; a second click on the same item removes it.
			shadowOf(grade1).clickOnItem(bomDia);
			assertTrue(le(player, "config_agendamento_avancar").contains("|1-GloboHD| Bom Dia Brasil|" + canal(1) + "@"));
			shadowOf(grade1).clickOnItem(bomDia);
			assertTrue(!le(player, "config_agendamento_avancar").contains("Bom Dia Brasil"));
			shadowOf(grade1).clickOnItem(plantao);

			// Moves away to channel 2 so that accepting the reminder can be seen to tune channel 1
			// again.
			player.onKeyDown(166, null);
			assertEquals(canal(2), tocando(player));
			// Waits for a new dialog, different from the grid, whose message names Plantão; it
			// comes due about four seconds after it was written.
			espera(() -> ShadowAlertDialog.getLatestAlertDialog() != grade1 && ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Plantão"));
			sim(ShadowAlertDialog.getLatestAlertDialog());
			assertEquals(canal(1), tocando(player));
		}
		finally
		{
			Files.write(dados.resolve("grade.txt"), grade);
		}
	}

	@Test
	public void agendaVaziaNaoDerrubaOPlayerEOPlayerFechadoNaoOfereceMaisOPrograma() throws Exception
	{
		// An empty agenda file must not stop the player from starting.
		salva("config_agendamento_avancar", "");
		ActivityController<VideoViewActivity> controle = Robolectric.buildActivity(VideoViewActivity.class, login(CPF)).setup();
		// Lets the player run for 1.5 s with the empty agenda before the test writes an entry.
		long agenda = System.nanoTime() + 1_500_000_000L;
		espera(() -> System.nanoTime() > agenda);

		String hora = LocalDateTime.now().plusSeconds(2).format(DateTimeFormatter.ofPattern("dd/MM HH:mm:ss"));
		// Entry in the grid's format, due two seconds later: a date and time with a trailing
		// space, |channel| title|address@.
		salva("config_agendamento_avancar", "null@" + hora + " |1-GloboHD| Plantão|" + canal(1) + "@");
		controle.pause().stop().destroy();
		long depois = System.nanoTime() + 3_500_000_000L;
		espera(() -> System.nanoTime() > depois);
		// The player was destroyed before the entry came due, so no reminder dialog may appear.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void canalSemGradeAvisaQueAProgramacaoEstaIndisponivel() throws Exception
	{
		VideoViewActivity player = abrePlayer();
		abreGrade(player, 2);
		// An always-true condition runs the main looper once, so the toast the player posted is
		// shown.
		espera(() -> true);
		assertEquals("Programação indisponível para este canal!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void botaoSairDoMenuLevaAoOnDemand() throws Exception
	{
		VideoViewActivity player = abrePlayer();
		View sair = abreMenu(player).findViewById(R.id.btn_sair);
		// Sent as key events, as a remote would send them, rather than with performClick.
		sair.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		sair.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Deseja acessar o conteúdo ON DEMAND?", shadowOf(pergunta).getMessage().toString());

		// Accepting the question starts the BroseFragment activity.
		sim(pergunta);
		assertEquals(BroseFragment.class.getName(), proximaTela(player).getComponent().getClassName());
	}

	/** OK abre o menu de canais, depois que todos os logos chegaram. */
	static AlertDialog abreMenu(VideoViewActivity player) throws Exception
	{
		// imgidList is the player's private logo list, and five entries mean every channel's logo
		// has arrived.
		List<?> logos = org.robolectric.util.ReflectionHelpers.getField(player, "imgidList");
		espera(() -> logos.size() == 5);
		// Remembered so that the wait below can tell when a new dialog has appeared.
		AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
		player.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, null);
		espera(() -> ShadowAlertDialog.getLatestAlertDialog() != antes);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** A seta para a direita num canal do menu abre a grade dele. */
	static AlertDialog abreGrade(VideoViewActivity player, int canal) throws Exception
	{
		AlertDialog menu = abreMenu(player);
		ListView lista = menu.getListView();
		// Desce pelo menu com o controle ate o canal
		espera(() ->
		{
			// Presses DOWN until the selection reaches the wanted index. Each espera pass runs the
			// looper so the selection can update.
			if (lista.getSelectedItemPosition() == canal)
			{
				return true;
			}
			menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
			menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
			return false;
		});
		// RIGHT on the selected channel opens its grid, which becomes the latest dialog.
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** O botao positivo do dialogo (o clique chega pela thread principal). */
	static void sim(AlertDialog dialogo) throws Exception
	{
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click may post work to the main thread, and this single idle pass runs it.
		espera(() -> true);
	}

	static List<String> programasDaGlobo() throws Exception
	{
		List<String> programas = new ArrayList<>();
		// Collects the third field of every GloboHD line in file order, the list the EPG test
		// checks the bar against.
		for (String linha : Files.readAllLines(dados.resolve("grade.txt")))
		{
			if (linha.startsWith("1-GloboHD|"))
			{
				programas.add(linha.split("\\|")[2]);
			}
		}
		return programas;
	}
}
