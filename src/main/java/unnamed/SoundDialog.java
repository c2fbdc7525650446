/*
 * Shows three checkboxes (sound effects, voice, music) backed by a private SharedPreferences file
 * named by a string resource. Each click applies the new state to the activity's player at once
 * and saves the boolean with apply(), which writes asynchronously. onCreate restores the saved
 * states, defaulting to true. setChecked does not fire OnClickListener, so restoring the boxes
 * does not touch the players.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.brisaro.blackjack.R;

public class SoundDialog extends GameDialog {

    private CheckBox musicCheck;
    private CheckBox soundFxCheck;
    private CheckBox voiceCheck;
    /**
     * Opened once in the constructor with MODE_PRIVATE and reused by every handler.
     */
    private SharedPreferences preferences;

    public SoundDialog(Context context) {

        super(context, R.layout.offline_sound_dialog);
        preferences = context.getSharedPreferences(context.getResources().getString(R.string.shared),
                Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTitleImage(activity.getViewHolder().resolveThemeAttr(R.attr.sound_title));
        soundFxCheck = (CheckBox) findViewById(R.id.soundFxChck);
        musicCheck = (CheckBox) findViewById(R.id.musicChck);
        voiceCheck = (CheckBox) findViewById(R.id.voiceChck);

        soundFxCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The flag is inverted, so a checked box means the player is not disabled.
                activity.getMusicPlayer().setDisabled(!soundFxCheck.isChecked());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(activity.getResources().getString(R.string.soundFx), soundFxCheck.isChecked());
                editor.apply();
            }
        });
        voiceCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                activity.getVoice().setDisabled(!voiceCheck.isChecked());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(activity.getResources().getString(R.string.voice), voiceCheck.isChecked());
                editor.apply();
            }
        });
        musicCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Music is started or stopped directly instead of through a disabled flag like the
                // other two options.
                if (musicCheck.isChecked()) {

                    activity.getMusicPlayer().playMusic();
                } else {

                    activity.getMusicPlayer().stopMusic();
                }
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(activity.getResources().getString(R.string.music), musicCheck.isChecked());
                editor.apply();
            }
        });

        // Defaults to true when a key has never been saved, so on first run every box starts
        // checked.
        soundFxCheck.setChecked(preferences.getBoolean(
                activity.getResources().getString(R.string.soundFx), true));
        voiceCheck.setChecked(preferences.getBoolean(
                activity.getResources().getString(R.string.voice), true));
        musicCheck.setChecked(preferences.getBoolean(
                activity.getResources().getString(R.string.music), true));
    }
}
