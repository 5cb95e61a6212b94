package app.error;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.dao.DatabaseManager;

import app.photo.FifoExecutor;

import app.sync.HttpUtil;

import app.sync.tasks.CheckEquipementFileSynchro;
import app.sync.tasks.CheckEquipementSynchro;
import app.sync.tasks.DeviceDataSynchro;
import app.sync.tasks.DeviceOnlySynchro;
import app.sync.tasks.EquipementFileSynchro;
import app.sync.tasks.EquipementSynchro;
import app.sync.tasks.FamilleSynchro;
import app.sync.tasks.SiteDataSynchro;
import app.sync.tasks.SiteDetailSynchro;
import app.sync.tasks.SiteEquipementSynchro;
import app.sync.tasks.SiteExtraSynchro;
import app.sync.tasks.SiteFamilleSynchro;
import app.sync.tasks.SiteSynchro;
import app.sync.tasks.Synchro;

import logging.Logger;

import app.enums.ActionRequired;

import galsalor.android.echeck.ECheckApplication;
import galsalor.android.echeck.R;

import app.background.BackgroundRunnable;

/**
 * Tache de synchronisation générale.
 */
public final class SynchroTask extends AsyncTask<Void, Integer, Void> {

    /**
     * Steps de synchronisation.
     */
    public static final ArrayList<Synchro> steps = new ArrayList<>();

    // Exception de synchro
    public SyncException exception = null;

    // Etapes de synchronisation
    static {
        // List order is execution order. runSynchro walks it by index, and the dialog shows
        // index+1 out of its size (13 steps). The list is static, so every task reuses these same
        // instances.
        steps.add(new DeviceOnlySynchro());
        steps.add(new DeviceDataSynchro());

        steps.add(new SiteSynchro());
        steps.add(new SiteDataSynchro());
        steps.add(new SiteDetailSynchro());
        steps.add(new SiteExtraSynchro());

        steps.add(new FamilleSynchro());
        steps.add(new SiteFamilleSynchro());

        steps.add(new EquipementSynchro());
        steps.add(new SiteEquipementSynchro());
        steps.add(new EquipementFileSynchro());

        steps.add(new CheckEquipementSynchro());
        steps.add(new CheckEquipementFileSynchro());
    }

    // Activité à synchroniser (non fixe)
    public final WeakReference<Activity> activityRef;

    // Dialog de progression
    public ProgressDialog progressDialog = null;

    // Accès à la base
    public DatabaseManager database;


    /**
     * Constructeur avec paramètre contexte.
     *
     * @param activity activité appelante.
     */
    public SynchroTask(Activity activity) {
        super();
        // The reference is weak so a finished or rotated activity can be collected while the task
        // runs. Later uses read it again.
        activityRef = new WeakReference<>(activity);
    }


    /**
     * Traitement de synchronisation.
     *
     * @param voids args.
     * @return null.
     */
    @Override
    public Void doInBackground(Void... voids) {

        Logger logger = Logger.getInstance();

        logger.log("I/TaskSynchroGenerale: TaskSynchroGenerale:doInBackground");

        // If the activity is already gone, the run ends with ERREUR_INTERNE before any network or
        // database work.
        Activity activity = activityRef.get();
        if (activity == null) {
            logger.log("E/TaskSynchroGenerale: TaskSynchroGenerale:doInBackground: activity null");

            // Affiche la description de l'erreur et bloque la poursuite
            exception = new SyncException(SyncErrorCode.ERREUR_INTERNE);
            return null;
        }

        // On recupere l'application context car activity context sera mort à la fin de la tache
        // (double rotation par exemple => on pourrait à ce moment là se retrouver avec un context NULL si on se réfere au context de l'activitée ?)
        Context context = activity.getApplicationContext();

        // Verifie si une connexion reseau existe
        if (!HttpUtil.isNetworkConnected(context)) {

            logger.log("I/TaskSynchroGenerale: no connections to the network!");

            // Affiche la description de l'erreur et bloque la poursuite
            exception = new SyncException(SyncErrorCode.ERREUR_RESEAU);
            return null;
        }

        // Verifie si le service Google Play est à jour
        if (!HttpUtil.checkPlayServices(context)) {

            logger.log("W/TaskSynchroGenerale: GooglePlay is not updated!");

            // Affiche la description de l'erreur et bloque la poursuite
            exception = new SyncException(SyncErrorCode.ERREUR_GOOGLEPLAY);
            return null;
        }

        // Lance la synchro en mode bloquant
        FifoExecutor.addOperationAndWait(new BackgroundRunnable(this, context));

        // Errors from the blocking run reach onPostExecute through the exception field, not
        // through the return value.
        return null;
    }


    /**
     * Synchronisation générale.
     *
     * @param task tache de synchronisation.
     * @param context context.
     */
    public static void runSynchro(SynchroTask task, Context context) {

        Logger logger = Logger.getInstance();

        long started = System.currentTimeMillis();

        // On récupere les objets de cache de la base...
        task.database = new DatabaseManager(context);

        // ...et on ouvre la base
        task.database.open();
        logger.log("D/TaskSynchroGenerale: Database opened");

        // Réinit la table et les timestamps (= resynchro complete)
        logger.log("D/TaskSynchroGenerale: Reset of all synchro tables");
        // All synced data and timestamps are dropped before the first step, so every run is a full
        // resync. Installed is set to false right after this, so a run that stops early leaves the
        // device marked not installed.
        task.database.recreate();

        // !!! Indique qu'une synchro complete est à recharger le cache memoire
        ECheckApplication.setInstalled(task.database.database, false);

        // !!! Initialise la liste des actions requises à MAJLINK
        ECheckApplication.setActionRequired(task.database.database, ActionRequired.MAJLINK);

        // La synchro est terminée ?
        boolean finished = false;

        // Numéro de l'étape en cours et son nombre d'essai
        int step = 0;
        // tryNumber counts SyncException failures in a row and is reset after any call that does
        // not throw. tryTotalNumber counts them over the whole run. The loop stops at 2 in a row
        // or 4 in total: fail, succeed, fail, fail stops with a total of 3.
        int tryNumber = 0;
        int tryTotalNumber = 0;

        // Stocke le nombre de lignes totales au démarrage de la synchro (pour calcul sur barre de progression)
        int rcountTotal = 0;
        Synchro currentSynchro = null;

        // Chaque étape
        while (!finished && tryNumber < 2 && tryTotalNumber < 4 && step < steps.size()) {

            // A step that returns false is called again at the same index, and that retry is not
            // counted. Such a step repeats until it returns true or throws.
            try {

                currentSynchro = steps.get(step);

                // Mise à jour de la barre de progression
                rcountTotal = Math.max(rcountTotal, currentSynchro.getReservationCount());
                // rcountTotal keeps the largest remaining count seen in this step. With 200 and
                // then 50 remaining, the dialog shows 75%.
                task.publishProgress(step, rcountTotal, currentSynchro.getReservationCount());

                // Execute la tache de synchro...
                finished = currentSynchro.synchronize(context, task.database.database);
                tryNumber = 0;
                // A call that does not throw clears the error left by an earlier attempt, so a
                // recovered step does not fail the run.
                task.exception = null;

                // On enchaîne sur l'étape suivante
                if (finished) {
                    step++;
                    // finished also serves as the per-step flag and is cleared here. Only the
                    // catch branches leave it true to end the loop.
                    finished = false;
                    rcountTotal = 0;
                    // ...dans le cas contraire (si l'étape n'est pas finie),
                    // le processus continue et les compteur d'etape ET de timer ne sont pas changés)
                }

            } catch (SyncException e) {

                logger.log("E/TaskSynchroGenerale: SynchroException sur runSynchro() de '" + currentSynchro.getTag() + "' : " + e.describe(context));

                // !!! Si l'erreur renseigné fait partie de celles comme quoi le serveur a catché une anomalie on stoppe la synchronisation (OK)
                if (e.isNetworkError() || e.isUnauthorized() || SyncErrorCode.HTTP_403.equals(e.error) || SyncErrorCode.HTTP_406.equals(e.error) || SyncErrorCode.HTTP_415.equals(e.error)) {

                    /*
                    403 Forbidden = 1-AOK, l'anomalie de modèle est catchée, donc on quitte la synchro
                    406 Not Acceptable = 2-AOK idem
                    415 Unsupported Media Type = 3-AOK idem

                     */

                    // Sort de la synchro
                    finished = true;

                } else if (SyncErrorCode.HTTP_500.equals(e.error) || SyncErrorCode.ERREUR_INTERNE.equals(e.error)) {

                    // !!! Tente une resynchro élèmentaire
                    logger.log("W/TaskSynchroGenerale: Reset de la table '" + currentSynchro.getTag() + "' et de son timestamp..");
                    // This clears the step's table and timestamp. The loop then retries the same
                    // step while the try limits allow.
                    currentSynchro.reset(task.database.database);
                }

                // Si l'erreur est une 411, c'est un flag request de gzip incorrect.
                else if (SyncErrorCode.HTTP_411.equals(e.error)) {
                    logger.log("W/TaskSynchroGenerale: Erreur 411 : passage en mode sans gzip!");
                    // This static flag stays false for the rest of the process, and nothing in
                    // this loop turns it back on.
                    ECheckApplication.gzipEnabled = false;
                }
                // Si l'erreur est une 501, c'est un flag request de HTTP/1.1 incorrect.
                else if (SyncErrorCode.HTTP_501.equals(e.error)) {
                    logger.log("W/TaskSynchroGenerale: Erreur 501 : passage en mode HTTP/1.0!");
                    // Like the gzip flag, this static switch stays false once set here.
                    ECheckApplication.http11Enabled = false;
                }

                // Sort si l'erreur ne peut pas être corrigé par une NOUVELLE tentative
                tryNumber++;
                // The counters also grow for stopping errors, but for those finished already ends
                // the loop.
                tryTotalNumber++;

                // Stocke l'Exception
                task.exception = e;

            } catch (Exception e) {

                logger.log("E/TaskSynchroGenerale: Exception grave sur runSynchro() de '" + ((currentSynchro != null) ? currentSynchro.getTag() : "??") + "' : " + e.getMessage());
                logger.logException(e);

                // Sort de la synchro
                task.exception = new SyncException();
                // Any other exception ends the run at once, with no retry, and is reported as
                // ERREUR_INTERNE.
                finished = true;
            }
        }

        // Si aucune erreur durant la synchro...
        if (task.exception == null) {

            // exception is null only if the last attempt succeeded. Hitting a retry limit or a
            // stopping error leaves the last SyncException, so caches are cleared and installed
            // stays false.
            logger.log("I/TaskSynchroGenerale: Init cache for all beans");

            // ...alors on initialise toutes les tables en cache (i.e : mises en cache en fonction du resultat de MAJ de chaque table)
            ECheckApplication.loadCaches(task.database.database);

            // !!! Indique que la tablette est installé
            ECheckApplication.setInstalled(task.database.database, true);

        } else {

            logger.log("W/TaskSynchroGenerale: Reset cache for all beans");

            // ... sinon on reset tous les caches (en cas de grave problème)
            ECheckApplication.clearCaches();
        }

        // The database is closed on both the success and the failure path.
        task.database.close();
        logger.log("D/TaskSynchroGenerale: Database closed");

        // Calcul le temps de synchro
        logger.log("I/TaskSynchroGenerale: Temps de synchro generale : " + (System.currentTimeMillis() - started) / 1000 + "s" + "   nbEssais=" + tryNumber + " nbTotalEssai=" + tryTotalNumber);
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        Logger logger = Logger.getInstance();
        logger.log("D/TaskSynchroGenerale: onPostExecute");

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        Activity activity = activityRef.get();
        if (activity == null) {
            logger.log("W/TaskSynchroGenerale: TaskSynchroGenerale:SynchroGeneraleActivity:Activity already finished");

            // !!! Demande de sortie si aucune erreur
        } else if (exception == null) {

            logger.log("I/TaskSynchroGenerale: TaskSynchroGenerale:SynchroGeneraleActivity:Finish the activity");
            // RESULT_OK is sent only when no error remains. Failures finish with RESULT_CANCELED
            // through the OK button.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();

            // ...dans le cas inverse on affiche une popup d'erreur
        } else {

            logger.log("W/TaskSynchroGenerale: synchroException != null");
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
            builder.setTitle(R.string.task_general_err_title);
            builder.setMessage(exception.describe(activity));
            // The dialog is not cancelable, so OK is the only way out, and it finishes the
            // activity.
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new FinishOnClickListener(this, logger));
            builder.show();
        }
    }

    @Override
    public void onProgressUpdate(Integer[] values) {
        super.onProgressUpdate(values);

        // Calcul le % restant de chargement de l'etape
        String suffixe = "";
        int rcountTotal = values[1];
        int rcountCurrent = values[2];
        // There is no percentage at the start of a step or when the total is 0, which also avoids
        // dividing by zero. Total 200 with current 50 gives " > 75%".
        if ((rcountTotal != rcountCurrent) && rcountTotal != 0) {
            suffixe = " > " + (((rcountTotal - rcountCurrent) * 100) / rcountTotal) + "%";
        }

        Activity activity = activityRef.get();
        if (activity != null) {
            // values[0] is the zero-based step index, shown 1-based, e.g. index 0 shows 1/13.
            String message = activity.getString(R.string.task_general_msg_etape) + " " + (values[0] + 1) + "/" + steps.size() + suffixe;

            Logger.getInstance().log("D/TaskSynchroGenerale: onProgressUpdate: " + message);

            progressDialog.setMessage(message);
        }
    }

    @Override
    public void onCancelled() {
        super.onCancelled();

        Logger.getInstance().log("D/TaskSynchroGenerale: onCancelled");

        database.close();
        Logger.getInstance().log("D/TaskSynchroGenerale: Database closed");
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        Logger.getInstance().log("D/TaskSynchroGenerale: onPreExecute");

        // Initialise le dialog de progression
        progressDialog = new ProgressDialog(activityRef.get(), R.style.AlertDialogTheme);
        // The dialog cannot be dismissed, so the user waits for onPostExecute.
        progressDialog.setCancelable(false);
        progressDialog.setTitle(R.string.task_general_title);
        progressDialog.setMessage(activityRef.get().getString(R.string.task_general_msg_init));
        progressDialog.show();
    }
}
