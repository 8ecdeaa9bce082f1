/*
 * Shows a one-screen form that collects an e-mail address and sends it, with the app's package
 * name, to a remote register service. onCreate builds the whole view tree in code and connects
 * both the register button and the Enter key to submitRegistration. submitRegistration checks the
 * address against emailPattern before doing any network work. The call runs on an AndroidWorker
 * behind a loading dialog. An empty error list closes the activity with a toast, and anything else
 * reveals the red error line.
 */
package com.dorlavia.android.util.register;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlavia.android.util.PrefixedKeys;
import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.app.PActivity;
import com.dorlavia.android.util.graphics.GraphicsUtil;
import com.dorlavia.android.util.widget.AndroidWorker;
import com.dorlavia.android.util.widget.ConnectionErrorHelper;
import com.dorlavia.android.util.widget.DialogUtil;
import com.dorlavia.android.util.widget.LoadingDialog;
import com.dorlavia.srmi.HttpSrmiClient;
import com.dorlavia.srmi.SrmiProxyFactory;
import com.dorlavia.util.PropertyLoader;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class DorlaviaRegisterActivity extends PActivity  {

	/**
	 * Static, so every instance in the process shares it. It stays null until getRegisterService
	 * succeeds, so a failed setup is tried again on the next call.
	 */
	private static RegisterService registerService;
	private static HttpSrmiClient serverEndpoint;

	private final int formTopPadding = 40;
	private final int bottomPadding = 40;

	private final int formSidePadding = 15;
	private final int smallTextSize = 15;
	private final int smallPaddingC = 15;

	private final int titleTextSize = 25;

	private final int buttonTextSize = 40;

	private LinearLayout topTextLayout;
	private LinearLayout bottomTextLayout;
	private LinearLayout formLayout;
	private LinearLayout buttonLayout;
	private LinearLayout policyLayout;

	private TextView mailLabel;
	private TextView mailErrorText;

	private TextView topText;
	private TextView bottomText;
	private TextView policyText;

	private EditText mailInput;

	private Button registerButton;

	private LinearLayout contentLayout;

	/**
	 * Matches a local part of letters, digits, underscores and hyphens in dot-separated runs, then
	 * @, then a domain of letters, digits and hyphens, ending in a dot and two or more letters.
	 * For example, a.b@c-d.org matches, but a@b does not.
	 */
	private Pattern emailPattern = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");

	private LoadingDialog progressDialog;

	private Toast registeredToast;
	
	/**
	 * Returns the typed text unchanged and only hides the error line, so any edit clears an
	 * earlier validation error.
	 */
	private InputFilter clearErrorFilter = new InputFilter() {

		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			mailErrorText.setVisibility(View.INVISIBLE);
			return source;
		}

	};



	/**
	 * Builds the proxy on first use from the server.otherapps.url property, with the caller's
	 * package name appended directly and no separator. Any failure, such as a missing property
	 * file or a bad URI, is logged and leaves the field null. In that case this returns null, and
	 * the next call tries again.
	 */
	public static RegisterService getRegisterService(Context ctx){
		if (registerService == null){
			try {
				PropertyLoader properties = new PropertyLoader().load("/util-config.properties");

				serverEndpoint = new HttpSrmiClient(new URI(properties.getString("server.otherapps.url")+ctx.getPackageName()));  
				registerService = (RegisterService) new SrmiProxyFactory(serverEndpoint, (byte) 0).getProxy(RegisterService.class);
			} catch (Throwable e) {
				Logger.getLogger(DorlaviaRegisterActivity.class.getName()).log(Level.SEVERE, null, e);
			}
		}
		return registerService;
	}

	private void submitRegistration(){
		// Validation happens on the UI thread before any dialog or request. A non-matching address
		// only reveals the error line.
		if (emailPattern.matcher(mailInput.getText()).matches()){		
			progressDialog.show();

			new AndroidWorker() {

				@Override
				protected final Object doInBackground() {
					return performRegister();
				}

				@Override
				protected final void onPostExecute() 
				{

					// Dismissed before the result is read, so the dialog closes on both success
					// and failure.
					DialogUtil.dismiss(progressDialog);

					// If getResult throws, errors stays null and the mail error text is shown along
					// with the connection error.
					List errors = null;
					try
					{ 
						errors = (List) getResult();
					}
					catch (Throwable error)
					{
						ConnectionErrorHelper.showError(DorlaviaRegisterActivity.this, error);
					}

					// An empty result means the registration was accepted
					if (errors != null && errors.isEmpty())
					{	
						registeredToast.show();
						DorlaviaRegisterActivity.this.finish();
					}
					else
					{
						mailErrorText.setVisibility(View.VISIBLE);
					}
				}

				// Sends the address and package name under the MAIL and APP keys and returns the
				// service's error list as it is. If getRegisterService returned null, the call
				// throws here and the error surfaces through getResult.
				private List performRegister(){

					HashMap parameters = new HashMap();

					parameters.put(RegisterKeys.mail, mailInput.getText().toString());

					parameters.put(RegisterKeys.app, DorlaviaRegisterActivity.this.getPackageName());

					return getRegisterService(DorlaviaRegisterActivity.this).register(parameters);
				}
			}.execute(new Object[0]);
		}
		else {
			mailErrorText.setVisibility(View.VISIBLE);
		}		
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		progressDialog = new LoadingDialog(this);
		
		// Created once up front so it can be shown just before finish.
		registeredToast = Toast.makeText(this, PrefixedKeys.getString("dorlavia.register.ok"), Toast.LENGTH_LONG);

		contentLayout = Style.createLinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER);

		LinearLayout scrollLayout = Style.createLinearLayout(this); 
		scrollLayout.setOrientation(LinearLayout.VERTICAL);
		scrollLayout.setGravity(Gravity.CENTER);

		// The ScrollView wraps contentLayout, so the form can scroll when it does not fit the
		// screen.
		ScrollView sc = new ScrollView(this);
		sc.addView(contentLayout);
		scrollLayout.addView(sc);

		formLayout = Style.createLinearLayout(this);
		formLayout.setOrientation(LinearLayout.VERTICAL);
		formLayout.setGravity(Gravity.CENTER);
		// Gives 15 dp on the sides and 40 dp above and below, converted to pixels for this
		// display.
		formLayout.setPadding(
				GraphicsUtil.dpToPx(this, formSidePadding), 
				GraphicsUtil.dpToPx(this, formTopPadding), 
				GraphicsUtil.dpToPx(this, formSidePadding), 
				GraphicsUtil.dpToPx(this, bottomPadding));

		buttonLayout = Style.createLinearLayout(this);
		buttonLayout.setOrientation(LinearLayout.VERTICAL);
		buttonLayout.setPadding(
				0, 
				0, 
				0, 
				GraphicsUtil.dpToPx(this, bottomPadding));
		
		topTextLayout = Style.createLinearLayout(this);
		topTextLayout.setGravity(Gravity.CENTER);
		
		bottomTextLayout = Style.createLinearLayout(this);
		bottomTextLayout.setGravity(Gravity.CENTER);
		
		policyLayout = Style.createLinearLayout(this);
		policyLayout.setGravity(Gravity.CENTER);



		mailLabel = Style.createPlainTextView(this);
		mailLabel.setText(PrefixedKeys.getString("dorlavia.register.mail"));
		mailLabel.setGravity(Gravity.CENTER);
		Style.setTextSize(mailLabel, titleTextSize);

		mailErrorText = Style.createPlainTextView(this);
		mailErrorText.setText(PrefixedKeys.getString("dorlavia.register.mail.error"));
		Style.setTextSize(mailErrorText, smallTextSize);
		mailErrorText.setTextColor(Color.RED);
		mailErrorText.setGravity(Gravity.CENTER);
		// INVISIBLE rather than GONE keeps the line's space reserved, so showing the error does
		// not shift the layout.
		mailErrorText.setVisibility(View.INVISIBLE);
		
		topText = Style.createPlainTextView(this);
		topText.setText(PrefixedKeys.getString("dorlavia.register.text.top"));
		topText.setGravity(Gravity.CENTER);
		Style.setTextSize(topText, titleTextSize);		
		
		bottomText = Style.createPlainTextView(this);
		bottomText.setText(PrefixedKeys.getString("dorlavia.register.text.bottom"));
		bottomText.setGravity(Gravity.CENTER);
		Style.setTextSize(bottomText, smallTextSize);	
		
		policyText = Style.createPlainTextView(this);
		// Without LinkMovementMethod, the anchor built below would show but would not respond to
		// taps.
		policyText.setMovementMethod(LinkMovementMethod.getInstance());
		policyText.setText(Html.fromHtml("<a href='"+PrefixedKeys.getString("dorlavia.register.policy.url")+"' >"+PrefixedKeys.getString("dorlavia.register.policy")+"</a>"));
		policyText.setGravity(Gravity.CENTER);
		Style.setTextSize(policyText, smallTextSize);	

		mailInput = Style.createEditText(this);
		mailInput.setMaxLines(1);
		mailInput.setHorizontallyScrolling(true);
		// The order matters: EmailCharFilter drops disallowed characters first, and then
		// clearErrorFilter hides the error line.
		mailInput.setFilters(new InputFilter[]{new EmailCharFilter(),clearErrorFilter});
		mailInput.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mailInput.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Only the key release submits, so one Enter press sends one request. Other keys
				// return false and reach the field as usual.
				if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER)&&(event.getAction() == KeyEvent.ACTION_UP)){
					submitRegistration();
					handled = true;
				}
				return handled;
			}
		});
	
		
		registerButton = Style.createDefaultButton(this);
		Style.setTextSize(registerButton, buttonTextSize);
		registerButton.setText(PrefixedKeys.getString("dorlavia.register"));
		registerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submitRegistration();
			}});

		topTextLayout.addView(topText);
		bottomTextLayout.addView(bottomText);
		buttonLayout.addView(registerButton);

		formLayout.addView(mailLabel);
		formLayout.addView(mailInput);
		formLayout.addView(mailErrorText);
		
		policyLayout.addView(policyText);

		contentLayout.addView(topTextLayout);
		contentLayout.addView(formLayout);
		contentLayout.addView(buttonLayout);
		contentLayout.addView(bottomTextLayout);
		contentLayout.addView(policyLayout);
		
		setContentView(scrollLayout);

	}
}
