/*
 * Supplies the contents of a map marker's info window as a list of the hot spot's content items.
 * Tapping an item opens VideoPlayerCtcActivity with the item's url and story. A long press asks
 * for confirmation, then runs DeleteItemAsync. That task sends the stored user id and the item ids
 * to the delete service off the UI thread. On a valid response it shows a toast and reloads the
 * LocationCtc screen data. The user id is read once, in the constructor.
 */
package com.rallelin.ctc.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.rallelin.ctc.beans.HotSpot;
import com.rallelin.ctc.beans.HotSpotContent;
import com.rallelin.ctc.main.LocationCtc;
import com.rallelin.ctc.main.R;
import com.rallelin.ctc.main.more.MoreCtc;
import com.rallelin.ctc.main.more.VideoPlayerCtcActivity;
import com.rallelin.ctc.net.controller.WebReader;
import com.rallelin.ctc.net.controller.WebSync;
import com.rallelin.ctc.utils.ConstantsCtc;
import com.rallelin.ctc.utils.UtilsCtc;
import com.rallelin.ctc.utils.ValidationsCtc;

import java.util.List;

public class PopupAdapter implements GoogleMap.InfoWindowAdapter {
    LayoutInflater inflater = null;

    /**
     * One WebSync instance serves every delete request this adapter starts; DeleteItemAsync calls
     * it from a background thread.
     */
    private WebSync websync = new WebSync();
    private WebReader reader = new WebReader();

    /**
     * activity supplies the inflater, string resources, intents and dialogs; mHotSpot holds the
     * content list shown in every popup this adapter builds.
     */
    private MoreCtc activity;
    private HotSpot mHotSpot;
    private String mUserId;

    public PopupAdapter(MoreCtc c, HotSpot hotSpot) {
        inflater = c.getLayoutInflater();
        activity = c;
        mHotSpot = hotSpot;

        // When no user id is stored, "0" is the id sent to the delete service.
        SharedPreferences mPrefs = activity.getSharedPreferences("USER_INFO_SHAREDPREFERENCE", Context.MODE_PRIVATE);
        mUserId = mPrefs.getString(c.getString(R.string.USER_ID_KEY), "0");
    }

    /**
     * Returning null makes the map draw its default window frame and ask getInfoContents for the
     * inner view.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return (null);
    }

    @Override
    public View getInfoContents(Marker marker) {
        View popup = inflater.inflate(R.layout.map_popup, null);

        final ListView mListViewHS;

        mListViewHS = (ListView) popup.findViewById(R.id.listView_hotspot_items);
        // The list adapter gets the hot spot's content list and the instance returned by
        // MoreCtc.getInstance, not the activity field.
        mListViewHS.setAdapter(new LocationPopupAdapter(mHotSpot.getContent(), MoreCtc.getInstance()));

        // The listeners keep this reference, so they index the same list the list adapter was
        // given; a null or empty list makes both listeners do nothing.
        final List<HotSpotContent> mHsContent = mHotSpot.getContent();
        if (mHsContent != null && mHsContent.size() > 0)
            Log.d("mHsContent", mHsContent.get(0).getContentUrl());
        mListViewHS.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Acts only when position falls inside the list and that entry is non-null; for a
                // list of 3, positions 0 to 2 pass.
                if (mHsContent != null && mHsContent.size() > 0 && position <= mHsContent.size() - 1 && mHsContent.get(position) != null) {

                    String url = mHsContent.get(position).getContentUrl();
                    String story = mHsContent.get(position).getStory();

                    // Both branches start VideoPlayerCtcActivity with the same url and story
                    // extras and differ only in the isImage flag, which follows the item's
                    // getIsImage value.
                    if (mHsContent.get(position).getIsImage()) {
                        Intent intent = new Intent(activity, VideoPlayerCtcActivity.class);
                        intent.putExtra("isImage", true);
                        intent.putExtra("url", url);
                        intent.putExtra("story", story);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, VideoPlayerCtcActivity.class);
                        intent.putExtra("isImage", false);
                        intent.putExtra("url", url);
                        intent.putExtra("story", story);
                        activity.startActivity(intent);
                    }
                }
            }
        });

        mListViewHS.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mHsContent != null && mHsContent.size() > 0 && position <= mHsContent.size() - 1 && mHsContent.get(position) != null) {

                    String vId = mHsContent.get(position).getVideoId();
                    String iId = mHsContent.get(position).getImageId();
                    boolean isImage = mHsContent.get(position).getIsImage();
                    boolean isVideo = mHsContent.get(position).getIsVideo();
                    // Ids that do not match the item's type are blanked, so an image-only item
                    // (isImage true, isVideo false) sends an empty video id and its image id.
                    if (!isVideo) {
                        vId = "";
                    }

                    if (!isImage) {
                        iId = "";
                    }

                    showDeleteAlert(activity.getString(R.string.delete_item_prompt), vId, iId);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }

        });
        return (popup);
    }

    /*
     * delete video or image confirmation dialog
     */
    private void showDeleteAlert(String msg, final String vId, final String iId) {
        // The dialog is not cancelable, so it closes only through OK or cancel; OK may start the
        // delete, cancel just dismisses.
        new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_info)

        .setTitle(activity.getString(R.string.message_text)).setMessage(msg).setCancelable(false).setPositiveButton(activity.getString(R.string.OK_TEXT), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // The network is checked when OK is pressed; without it, the shared DIALOG_MSG is
                // set before the activity is asked to show DIALOG_ALERT, and no request is sent.
                if (!UtilsCtc.isNetworkAvailable(activity)) {
                    ConstantsCtc.DIALOG_MSG = activity.getString(R.string.NETWORK_FAILED_MESSAGE);
                    activity.showDialog(ConstantsCtc.DIALOG_ALERT);
                } else {

                    new DeleteItemAsync().execute(vId, iId);

                }
            }
        }).setNegativeButton(activity.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.dismiss();
            }
        }).create().show();

    }

    /**
     * call web service to delete video / image
     * 
     */
    private class DeleteItemAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Parameters arrive in the order given to execute: video id first, image id second;
            // either may be empty.
            String vId = params[0];
            String iId = params[1];
            // Runs off the UI thread and returns the raw response string that onPostExecute
            // validates.
            String data = websync.deleteMapItem(mUserId, vId, iId, "deletevideoOrimage.php");
            return data;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Log.d("data:", response);
            // On an invalid response nothing more happens; on a valid one a toast is shown and, if
            // the network is still up, the LocationCtc screen reloads all its data.
            boolean isValidResponse = ValidationsCtc.checkValidResponse(activity, response);
            if (isValidResponse) {
                Toast.makeText(activity, activity.getString(R.string.item_deleted_msg), Toast.LENGTH_SHORT).show();

                if (!UtilsCtc.isNetworkAvailable(activity)) {
                    ConstantsCtc.DIALOG_MSG = activity.getString(R.string.NETWORK_FAILED_MESSAGE);
                    activity.showDialog(ConstantsCtc.DIALOG_ALERT);
                } else {
                    LocationCtc.getScreen().loadAllData();

                }

            }

        }
    }

}
