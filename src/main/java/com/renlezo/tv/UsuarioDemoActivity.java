/*
 * A demo user screen with name, email and phone fields and one button. A click closes the screen
 * only when the button reads "Voltar"; any other label makes the click do nothing. A focus
 * listener switches the button's background color, so it shows which control is focused.
 */
package com.renlezo.tv;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class UsuarioDemoActivity extends Activity
{
	Button btnCadastrar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);  
		
		setContentView(R.layout.usuariodemo);
		
		final EditText editNome = (EditText) findViewById(R.id.editText3);
		final EditText editEmail = (EditText) findViewById(R.id.editText4);
		final EditText editTelefone = (EditText) findViewById(R.id.editText5);
		
		btnCadastrar = (Button) findViewById(R.id.button3);
		
		
		//======================================================================
		// Ações
		//======================================================================
		btnCadastrar.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				// The check is on the displayed text and is an exact, case-sensitive match, so
				// changing the label in the layout changes what the click does.
				if(btnCadastrar.getText().toString().equals("Voltar"))
				{
					finish();
				}
				
			}
        });
		
		btnCadastrar.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
          public void onFocusChange(View v, boolean hasFocus)
          {
            // The background is light when the button is focused and gray when it is not, so focus
            // is visible when moving between controls without touch.
            if(hasFocus)
            {
            	btnCadastrar.setBackgroundColor(Color.parseColor("#FFFAFA")); 
            }
            else
            {
            	btnCadastrar.setBackgroundColor(Color.parseColor("#BEBEBE")); 
            }
          }
        });
		
	}
	//Final - OnCreate
	
	
	
	
}
//Final - UsuarioDemoActivity
