/*
 * Picks an alert dialog for a failure by looking for a socket, interrupted-I/O or general I/O
 * exception among the nested causes of the throwable. It shows that dialog unless its Activity is
 * finishing, and logs the throwable at SEVERE. A socket error whose message is "Network
 * unreachable", or a plain I/O error without "Internal Server Error" in its message, gets the
 * dialog whose positive button opens the wireless settings. The other matched cases get the server
 * error dialog.
 */
package com.dorlavia.android.util.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.dorlavia.android.util.PrefixedKeys;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Factory d'alertes chargée de créer des dialogues contextuelle au niveau de la
 * connexion web.
 */
public class ConnectionErrorHelper {

	private static AlertDialog createServerErrorDialog(final Context context) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(PrefixedKeys.getString("error.connection.server"));
		builder.setTitle(PrefixedKeys.getString("error.connection.title"));
		builder.setIcon(android.R.drawable.ic_dialog_alert);

		// The listener does nothing; an AlertDialog button dismisses the dialog on its own.
		builder.setPositiveButton(context.getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, int id) {
					}
				});

		return builder.create();
	}

	private static AlertDialog createNoHttpDialog(final Context context) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(PrefixedKeys.getString("error.connection.no.http"));
		builder.setTitle(PrefixedKeys.getString("error.connection.title"));
		builder.setIcon(android.R.drawable.ic_dialog_alert);

		builder.setPositiveButton(
				PrefixedKeys.getString("dialog.activate"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, int id) {
						final Intent intent = new Intent(
								Settings.ACTION_WIRELESS_SETTINGS);
						context.startActivity(intent);
					}
				});

		builder.setNegativeButton(context.getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, int id) {
					}
				});

		return builder.create();
	}

	/**
	 * Checks only the first three causes below the throwable, never the throwable itself, and
	 * returns the first one that is the searched class or a subclass of it, else null. Example:
	 * searching SocketException in a RuntimeException caused by an IllegalStateException caused by
	 * an IOException caused by a SocketException finds it at the third level; one level deeper, it
	 * would return null.
	 */
	private static Throwable findCause(Class searched, Throwable exception) {
		Throwable cause = exception.getCause();
		Throwable cause2 = null;
		if (cause != null) {
			cause2 = cause.getCause();
		}

		if (cause == null || !searched.isAssignableFrom(cause.getClass())) {
			if (cause2 != null && searched.isAssignableFrom(cause2.getClass())) {
				cause = cause2;
			} else {
				if (cause2 != null) {
					cause = cause2.getCause();
				} else {
					cause = cause2;
				}
				if (cause == null || !searched.isAssignableFrom(cause.getClass())) {
					cause = null;
				}
			}
		}
		return cause;
	}

	/**
	 * A null or unmatched throwable yields no dialog but is still logged.
	 */
	public static void showError(final Context context, final Throwable e) {
		final AlertDialog dialog = createErrorDialog(context, e);
		DialogUtil.showIfActive(dialog);

		Logger.getLogger(ConnectionErrorHelper.class.getName()).log(
				Level.SEVERE, null, e);
	}

	private static AlertDialog createErrorDialog(final Context context,
			final Throwable throwable) {
		final AlertDialog alertDialog;
		if (throwable != null) {
			// Socket errors are checked first because SocketException is also an IOException and
			// would otherwise reach the generic branch.
			SocketException cause = (SocketException)findCause(
					SocketException.class, throwable);
			if (cause != null) {
				if ("Network unreachable".equals(cause.getMessage())) {
					alertDialog = createNoHttpDialog(context);
				} else {
					alertDialog = createServerErrorDialog(context);
				}
			} else {
				// Checked before plain IOException, which it extends, so timeouts count as server
				// errors rather than as missing connectivity.
				InterruptedIOException causeTimeout = (InterruptedIOException)findCause(
						InterruptedIOException.class, throwable);
				if (causeTimeout != null) {
					alertDialog = createServerErrorDialog(context);
				} else {
					IOException ioException = (IOException)findCause(
							IOException.class, throwable);
					if (ioException != null) {
						if (ioException.getMessage() != null
								&& ioException
										.getMessage()
										.contains("Internal Server Error")) {
							alertDialog = createServerErrorDialog(context);
						} else {
							alertDialog = createNoHttpDialog(context);
						}
					} else {
						alertDialog = null;
					}
				}
			}
		} else {
			alertDialog = null;
		}
		return alertDialog;
	}

}
