package com.renlezo.tv;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

//Menu de canais: cada linha com o nome e o logo do canal
public class CustomListAdapter extends ArrayAdapter<String>
{
	private final Drawable[] logos;

	public CustomListAdapter(Activity context, String[] nomes, Drawable[] logos)
	{
		super(context, R.layout.itens_menu, R.id.Itemname, nomes);
		this.logos = logos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View linha = super.getView(position, convertView, parent);
		((ImageView) linha.findViewById(R.id.imagemCanal)).setImageDrawable(logos[position]);
		return linha;
	}
}
//Final - CustomListAdapter
