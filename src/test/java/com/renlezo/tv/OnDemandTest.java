/*
 * Opens the BroseFragment activity and inspects its BrowseFragment. The stub catalogue yields the
 * rows Filmes, Séries and Tv ao Vivo with 2, 1 and 1 cards. Card text comes from CardPresenter,
 * clicking a video opens VideoDetailsActivity, and the live-TV item opens the player and finishes
 * the browser.
 */
package com.renlezo.tv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;

import com.android.example.leanback.fastlane.BroseFragment;
import com.android.example.leanback.fastlane.VideoDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class OnDemandTest extends BaseTeste
{
	BroseFragment tela;
	BrowseFragment navegacao;

	/** O on demand como o player o abre. */
	void abreOnDemand()
	{
		// setup drives create, start and resume, and the tests read the rows synchronously right
		// after it.
		tela = Robolectric.buildActivity(BroseFragment.class, new Intent(RuntimeEnvironment.getApplication(), BroseFragment.class)).setup().get();
		// The BrowseFragment is looked up by the container id in the activity's layout.
		navegacao = (BrowseFragment) tela.getFragmentManager().findFragmentById(R.id.browse_fragment);
	}

	ListRow linha(int i)
	{
		return (ListRow) navegacao.getAdapter().get(i);
	}

	/** Escolhe o video de uma linha, como o clique num cartao. */
	Intent escolhe(int linha, int video)
	{
		// Calls the click listener directly with null view holders, so the listener must rely only
		// on the item and the row.
		navegacao.getOnItemViewClickedListener().onItemClicked(null, linha(linha).getAdapter().get(video), null, linha(linha));
		return shadowOf(tela).getNextStartedActivity();
	}

	@Test
	public void umaLinhaPorCategoriaComOsCartoesDoCatalogo()
	{
		abreOnDemand();
		// One row per distinct category in the catalogue.
		assertEquals(3, navegacao.getAdapter().size());
		String[] categorias = {"Filmes", "Séries", "Tv ao Vivo"};
		int[] videos = {2, 1, 1};
		for (int i = 0; i < 3; i++)
		{
			assertEquals(categorias[i], linha(i).getHeaderItem().getName());
			assertEquals(videos[i], linha(i).getAdapter().size());
		}

		// Index 1 is the second video of the first row, which also pins the order of videos within
		// a row.
		Object video = linha(0).getAdapter().get(1);
		Presenter cartoes = linha(0).getAdapter().getPresenter(video);
		// Any parent works, because onCreateViewHolder only uses its context.
		Presenter.ViewHolder cartao = cartoes.onCreateViewHolder(new FrameLayout(tela));
		cartoes.onBindViewHolder(cartao, video);
		assertEquals("O Sumiço", ((ImageCardView) cartao.view).getTitleText().toString());
		assertEquals("Uma detetive investiga um sumiço na capital.", ((ImageCardView) cartao.view).getContentText().toString());
	}

	@Test
	public void umVideoAbreOsSeusDetalhes()
	{
		abreOnDemand();
		Intent detalhes = escolhe(1, 0);
		assertEquals(VideoDetailsActivity.class.getName(), detalhes.getComponent().getClassName());

		VideoDetailsActivity video = Robolectric.buildActivity(VideoDetailsActivity.class, detalhes).setup().get();
		assertEquals("Vizinhos", ((TextView) video.findViewById(R.id.titulo)).getText().toString());
		assertEquals("Séries", ((TextView) video.findViewById(R.id.categoria)).getText().toString());
		// The year shows as "0" because this video's int year is 0 when it reaches the screen.
		assertEquals("0", ((TextView) video.findViewById(R.id.ano)).getText().toString());
	}

	@Test
	public void itemDaTvAoVivoAbreOPlayer()
	{
		abreOnDemand();
		assertEquals(VideoViewActivity.class.getName(), escolhe(2, 0).getComponent().getClassName());
		// Choosing live TV also finishes the browser.
		assertEquals(true, tela.isFinishing());
	}
}
