/*
 * Listens for phone-state broadcasts and pauses playback when a call rings. On ringing, if the
 * stream is playing, it sets a static flag and sets the player status to "play_pause". It then
 * starts StreamService with the ACTION_PAUSE command. When the phone returns to idle after such a
 * ring, it sends the same command again if the stream still exists and the status is still
 * "play_pause", then clears the flag.
 */
package com.cytevia.musicplayersky.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.cytevia.musicplayersky.activity.PlayerMainActivity;
import com.cytevia.musicplayersky.service.StreamService;

public class CallReceiver extends BroadcastReceiver {
    Context context;
    TelephonyManager telManager;
    /**
     * Static so the value carries from the ringing broadcast to the later idle one, which may be
     * delivered to a different receiver object.
     */
    static boolean callRinging;

    @Override
    public void onReceive(Context context, Intent intent) {


        this.context = context;
        telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE); // extra_state is always string
        System.out.println("Call state " + state);
        // Log the incoming number when the broadcast carries extras
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String calling_number = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            System.out.println("Incomming Number :...." + calling_number);
        }
        if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            System.out.println("Ringing statte");
            // A ring while nothing is playing leaves the flag false, so the idle branch then does
            // nothing.
            if (StreamService.stream != null && StreamService.stream.isPlaying() == true) {
                callRinging = true;
                PlayerMainActivity.status = "play_pause";

                Intent intent1 = new Intent(context, StreamService.class);
                intent1.putExtra("cmd", StreamService.ACTION_PAUSE);
                context.startService(intent1);
            }

        } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {

            // The off-hook state of an answered call matches neither branch, so the flag stays set
            // until the call ends and idle arrives.
            if (callRinging) {
                System.out.println("call idel state");
                if (StreamService.stream != null && PlayerMainActivity.status.equals("play_pause")) {
                    PlayerMainActivity.status = "play_pause";
                    Intent intent1 = new Intent(context, StreamService.class);
                    intent1.putExtra("cmd", StreamService.ACTION_PAUSE);
                    context.startService(intent1);
                }
                callRinging = false;
            }
        }
    }
}
