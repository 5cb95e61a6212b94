package galsalor.android.echeck.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.equipment.ActivityClickListener;
import app.equipment.CancelFinishListener;

import app.model.ContactRecord;

import app.sync.HttpUtil;
import app.sync.ServerEnv;

import app.photo.FifoExecutor;

import app.task.ResetTask;

import galsalor.android.echeck.ECheckApplication;
import galsalor.android.echeck.R;

import app.enums.ActionRequired;

import security.PlayServicesChecker;

/**
 * L'activité principale de l'application.
 *
 */
public final class ECheckAndroidActivity extends Activity
{
	////////////////////////////////////////////////////////////////////////////////////////////////
	// Intent requests

	public static final int defaultRequest = 0;

	////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Finit l'activité en cours si les services Google Play sont défaillants.
	 * @return un statut d'état du réseau et des services Google Play.
	 */
	public final boolean isNetworkSafe()
	{
		// Returns true as soon as the network is ready. Otherwise a dialog is shown and false is
		// returned.
		boolean result = true;

		//Contrôle de la connexion.
		if (!HttpUtil.checkPlayServices(this))
		{
			result = false;

			//Initialisation du code d'erreur.
			int err;
			// err is 0 when the call passes, the repairable exception's code, and -1 when the services are
			// not available.
			try
			{
				PlayServicesChecker.check(ECheckAndroidActivity.this);
				err = 0;
			}
			catch (final GooglePlayServicesRepairableException ex)
			{
				FirebaseCrashlytics.getInstance().log("W/HttpUtilitaire: Network is not safe error:" + ex.getConnectionStatusCode());
				err = ex.getConnectionStatusCode();
			}
			catch (final GooglePlayServicesNotAvailableException ex)
			{
				FirebaseCrashlytics.getInstance().log("W/HttpUtilitaire: Network is not safe error :: " + ex.errorCode);
				FirebaseCrashlytics.getInstance().log("W/HttpUtilitaire: Network is not safe error : default -1");
				err = -1;
			}

			// Request code 3 matches case 3 in onActivityResult, which re-runs this check when the
			// dialog returns.
			GoogleApiAvailability.getInstance().showErrorDialogFragment(this, err, 3, new CancelFinishListener(this));

			//Libération de l'activité si le code est défaillant.
			if (err == -1)
			{
				// Only -1 finishes the activity. Other codes leave it open behind the dialog.
				finish();
			}
		}

		return result;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Appelé au retour d'une activité.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		final FirebaseCrashlytics log = FirebaseCrashlytics.getInstance();
		// Request codes: 0 is the general synchro (defaultRequest), 1 the equipment list, 2 the
		// parameters, and 3 the return from the dialog.
		switch (requestCode)
		{
			case defaultRequest:
				log.log("D/ECheckAndroidActivity: onActivityResult() return of " + SynchroGeneraleActivity.class +
					" resultCode=" + resultCode);
				// Choix en fonction de la valeur retournée
				if (resultCode == Activity.RESULT_OK)
				{
					log.log("D/ECheckAndroidActivity: onActivityResult() RESULT_OK => launchListeInterventions");
					launchInterventionList();
				}
				else
				{
					// Other result codes from the synchro do nothing.
					if (resultCode == Activity.RESULT_CANCELED)
					{
						log.log("D/ECheckAndroidActivity: onActivityResult() RESULT_OK => launchParametres");
						launchParametres();
					}
				}
				break;

			case 1: // La liste des sites a été appelée
				log.log("D/ECheckAndroidActivity: onActivityResult() return of " + ListeEquipementsActivity.class +
					" resultCode=" + resultCode);
				// Choix l'option des paramètres
				if (resultCode == 20)
				{
					log.log("E/ECheckAndroidActivity: onActivityResult() return of " + ListeEquipementsActivity.class +
						" resultCode=" + resultCode);
					launchParametres();
				}
				break;

			case 2:
				log.log("D/ECheckAndroidActivity: onActivityResult() return of " + ParametreActivity.class +
					" resultCode=" + resultCode);
				// Result 300 resets the app. Caches and statics go back to the same defaults as
				// the field initializers, the action becomes NEW, ResetTask is queued and waited
				// for, and initCore then rebuilds the core state.
				if (resultCode == 300)
				{
					//RESET BUTTON
					//Suppression des données métiers.
					log.log("D/ECheckAndroidActivity: onActivityResult() RESULT_LOGOUT => reset de l'application");
					final Context ctx = getApplicationContext();

					//Réinitialise les caches et les préférences par défaut.
					FirebaseCrashlytics.getInstance().log("D/ECheckCoreAppli: RESET demandé !");
					ECheckApplication.clearCaches();
					ECheckApplication.serverType = ServerEnv.UNKNOWN;
					ECheckApplication.login = "";
					ECheckApplication.password = "";
					ECheckApplication.currentAccount = new ContactRecord();
					ECheckApplication.installed = false;
					ECheckApplication.silentNotification = false;
					ECheckApplication.equipCatalogs = true;
					ECheckApplication.optionalFeature = true;
					ECheckApplication.gzipEnabled = true;
					ECheckApplication.http11Enabled = true;
					ECheckApplication.appInfo.actionRequired = ActionRequired.NEW;
					FifoExecutor.addOperationAndWait(new ResetTask(ctx));

					//Reconstruction des préférences de plein droit.
					ECheckApplication.initCore(ctx);
				}
				else
				{
					// 100 asks for the general synchro. Any other result opens the list.
					if (resultCode == 100)
					{
						log.log("D/ECheckAndroidActivity: onActivityResult() RESULT_SYNCHROGENERALE => launchSynchroGenerale");
						launchSynchroGenerale();
					}
					else
					{
						log.log("D/ECheckAndroidActivity: onActivityResult() => ouverture de la liste des inters");
						launchInterventionList();
					}
				}
				break;

			case 3: // Retour de GooglePlay Services après une erreur de service
				log.log("D/ECheckAndroidActivity: onActivityResult() return of GooglePlay");

				//Si nous vérifîons que le réseau est toujours actif et que nous le sommes, rappelle de service.
				if (isNetworkSafe())
				{
					// The network check is repeated after the dialog returns. A missing install
					// sends the user to the parameters instead of the list.
					if (ECheckApplication.installed)
					{
						launchInterventionList();
					}
					else
					{
						FirebaseCrashlytics.getInstance().log("D/ECheckAndroidActivity: The install need to be done!");
						launchParametres();
					}
				}
				else
				{
					finish();
				}
				break;

			default:
				log.log("E/ECheckAndroidActivity: onActivityResult() default !");
		}
	}

	/**
	 * Appelé au démarrage d'une activité.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		FirebaseCrashlytics.getInstance().log("D/ECheckAndroidActivity: onCreate!!");
		setContentView(R.layout.main);
		setTitle(R.string.app_name);

		//Libellé de version.
		final TextView version = (TextView) findViewById(R.id.mainTvView);
		// Needs appInfo to have been set by initCore.
		version.setText("v" + ECheckApplication.appInfo.versionName + " ");

		//Bouton des paramètres.
		final ImageButton parameters = (ImageButton) findViewById(R.id.buttonImageParametre);
		parameters.setOnClickListener(new ActivityClickListener(this));

		//Si nous vérifîons que le réseau est actif et que nous le sommes, appel normal de service.
		if (isNetworkSafe())
		{
			// Nothing is launched when the network check fails. The dialog handles that case.
			if (ECheckApplication.installed)
			{
				launchInterventionList();
			}
			else
			{
				FirebaseCrashlytics.getInstance().log("D/ECheckAndroidActivity: The install need to be done!");
				launchParametres();
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		FirebaseCrashlytics.getInstance().log("D/ECheckAndroidActivity: onStart!!");
		//Aucun code pour l'instant.
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop()
	{
		super.onStop();
		FirebaseCrashlytics.getInstance().log("D/ECheckAndroidActivity: onStop!!");
		//Aucun code pour l'instant.
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		FirebaseCrashlytics.getInstance().log("D/ECheckAndroidActivity: onPause!!");
		//Aucun code pour l'instant.
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		FirebaseCrashlytics.getInstance().log("D/ECheckAndroidActivity: onResume!!");
		//Aucun code pour l'instant.
	}

	/*  (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		FirebaseCrashlytics.getInstance().log("D/ECheckAndroidActivity: onDestroy!!");
		//Aucun code pour l'instant.
	}

	/**
	 * Lancement de la synchro Générale des tables administraives.
	 */
	private void launchSynchroGenerale()
	{
		FirebaseCrashlytics.getInstance().log("D/ECheckAndroidActivity: launchSynchroGenerale!");
		final Intent intent = new Intent(this, SynchroGeneraleActivity.class);
		// defaultRequest (0) is the code handled as the synchro return in onActivityResult.
		startActivityForResult(intent, defaultRequest);
	}

	/**
	 * Lancement de la liste des interventions.
	 */
	public final void launchInterventionList()
	{
		final FirebaseCrashlytics log = FirebaseCrashlytics.getInstance();
		log.log("D/ECheckAndroidActivity: launchListeInterventions!");

		// Checked again here because the menu can call this directly. The list opens only after
		// install, otherwise a toast is shown.
		if (ECheckApplication.installed)
		{
			//Lancement de l'activité de liste des interventions
			ListeEquipementsActivity.selectedEquipId = 0;
			final Intent intent = new Intent(this, ListeEquipementsActivity.class);
			// Request code 1 matches the list case in onActivityResult. selectedEquipId is reset
			// to 0 just before this.
			startActivityForResult(intent, 1);
		}
		else
		{
			final String msg = getString(R.string.msg_sync_gen_obligatoire);
			final int duration = Toast.LENGTH_LONG;
			final Toast toast = Toast.makeText(this, msg, duration);
			toast.show();
			log.log("W/ECheckAndroidActivity: launchListeInterventions : " + getString(R.string.msg_sync_gen_obligatoire));
		}
	}

	/**
	 * Lancement des paramètres de l'application.
	 */
	public final void launchParametres()
	{
		FirebaseCrashlytics.getInstance().log("D/ECheckAndroidActivity: launchParametres!");
		final Intent intent = new Intent(this, ParametreActivity.class);
		startActivityForResult(intent, 2);
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// MENU 

	/**
	 * Appelé au moment de la création du menu d'options.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		FirebaseCrashlytics.getInstance().log("D/ECheckAndroidActivity: onCreateOptionsMenu()");

		final boolean result = super.onCreateOptionsMenu(menu);
		// The item ids Menu.FIRST and Menu.FIRST + 1 are the ones matched in
		// onOptionsItemSelected.
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.parametres);
		menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, R.string.list_inter);

		return result;
	}

	/**
	 * Callback sur sélection d'un item de menu.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		final FirebaseCrashlytics log = FirebaseCrashlytics.getInstance();
		log.log("D/ECheckAndroidActivity: onOptionsItemSelected()");

		boolean result = false;

		final int itemId = item.getItemId();
		switch (itemId)
		{
			case Menu.FIRST:
				launchParametres();
				result = true;
				break;
			case (Menu.FIRST + 1):
				launchInterventionList();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
