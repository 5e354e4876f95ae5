/*
 * Checks the server for a different app version at most once per hour, counted from the last saved
 * check time, and offers to open the store listing. The constructor starts the check, the response
 * handler parses a version and a forced flag, and displayUpdateDialog compares these with the
 * installed version name. The saved time is refreshed only when the versions match, the server
 * gives an empty version, or the user declines. An accepted or failed check therefore repeats on
 * the next construction.
 */
package com.rensaza.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class CheckUpdate
{
    /**
     * The context serves preferences, package info, the dialog and the store launch; the activity
     * is finished after a forced update is accepted.
     */
    Context context;
    Activity activity;
    public  CheckUpdate(Context context,Activity activity)
    {
        this.context = context;
        this.activity = activity;
        SharedPreferences preferencesCheckUpdate = context.getSharedPreferences("checkUpdate", Context.MODE_PRIVATE);
        // Defaults to 0 when no check was ever saved, so the first construction always checks.
        long lastUpdateTime = preferencesCheckUpdate.getLong("lastUpdateTime", 0);
        // 60 * 60 * 1000 is 3,600,000 ms, so with a last check at 10:00 the request is skipped
        // until after 11:00.
        if ((lastUpdateTime + 60 * 60 * 1000) < System.currentTimeMillis())
        {
            checkAppVersion();
        }
    }

    /**
     * Ask the update server for the latest app version.
     */
    private void checkAppVersion()
    {


        try
        {
            // Package name sent to the server and reused later to build the store links.
            final String appID = context.getApplicationContext().getPackageName();

            String url = "http://version-check.example/mobileapp/MobileAppCheckVersion.php?action=checkUpdate";
            StringRequest request = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    // Expected body: a version and a flag separated by '#', possibly wrapped in
                    // quotes. For example, "2.1#1" gives version 2.1 with a forced update, and
                    // "2.1#0" gives an optional one.
                    if (response != null && response.trim().length()>0)
                    {
                        String[] strarr = response.trim().replaceAll("\"", "").split("#");
                        // Responses without a '#' are ignored and nothing is saved, so the check
                        // runs again next time.
                        if(strarr.length >= 2)
                        {
                            displayUpdateDialog(strarr[0], strarr[1].trim().equals("1"));
                        }
                    }
                }
            }, new Response.ErrorListener()
            {
                // Network errors are swallowed and leave the saved time unchanged.
                @Override
                public void onErrorResponse(VolleyError error)
                {

                }
            })
            {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("packageName",appID);

                    return params;
                }
            };

            request.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = ((App) context.getApplicationContext()).getRequestQueue();
            requestQueue.add(request);


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Display latest available app version update
     */
    private void displayUpdateDialog(String newVersion,boolean strictToUpdate)
    {
        try
        {
            final String appID = context.getApplicationContext().getPackageName();
            if (newVersion != null && newVersion.trim().length()>0)
            {
                PackageManager manager = context.getPackageManager();
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                String currentVersion = info.versionName;
                if (!newVersion.trim().equals(currentVersion.trim()))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("App Update Available");
                    // Non-cancelable, so the dialog closes only through its buttons.
                    builder.setCancelable(false);
                    builder.setMessage("You are using " + currentVersion + " version" + "\n"
                            + newVersion + " version is available" +
                            "\nDo you want to download it?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog,int which)
                        {
                            try
                            {
                                // Tries the market scheme first and falls back to the web listing
                                // when no app can handle it.
                                try
                                {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=" + appID)));
                                }
                                catch (ActivityNotFoundException anfe)
                                {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://play.google.com/store/apps/details?id=" + appID)));
                                }
                                // For a forced update, the current activity closes after the store
                                // opens.
                                if(strictToUpdate)
                                    activity.finish();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                        }
                    });
                    // Only optional updates get a "NOT NOW" button, which records the check time
                    // so the prompt waits an hour; a forced update offers YES alone.
                    if(!strictToUpdate)
                    {
                        builder.setNegativeButton("NOT NOW", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                saveLastUpdateTime();

                            }
                        });
                    }

                    builder.show();
                }
                else
                {
                    // The versions match, so the check is recorded and skipped for the next hour.
                    saveLastUpdateTime();
                }

            }
            else
            {
                saveLastUpdateTime();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    /**
     * Save the current time as the last update check time.
     */
    public void saveLastUpdateTime()
    {
        SharedPreferences preferencesCheckUpdate = context.getSharedPreferences("checkUpdate", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferenceEditor = preferencesCheckUpdate.edit();
        preferenceEditor.putLong("lastUpdateTime", System.currentTimeMillis());
        preferenceEditor.commit();

    }

}
