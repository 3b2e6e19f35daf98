package com.renlezo.tv;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class WebAppInterface
{
	Context mContext;

	/** Instantiate the interface and set the context */
	WebAppInterface(Context c)
	{
		mContext = c;
	}

	/** Recebe da pagina web o codigo da transacao e atualiza o status */
	@JavascriptInterface
	public void showToast(String codigo)
	{
		CartaoCreditoActivity.CodigoTransacao.CallAtualizaStatus(codigo);
	}

}
