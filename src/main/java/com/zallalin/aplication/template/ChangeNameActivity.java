/*
 * Shows the current UIApplication.defaultPlayerName in an editable field, and on Save plays a
 * click and passes the typed text to ScoreClient.updateName with this screen as the callback.
 * ScoreClient answers through onNameUpdated before updateName returns: an accepted name closes the
 * screen, and a refused one keeps it open with a short error toast.
 */
package com.zallalin.aplication.template;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.memory.sequence.R;
import com.zallalin.aplication.template.helpers.leaderboard.ScoreClient;
import com.zallalin.aplication.template.utils.SoundManager;

/**
 * Lets the player pick the name shown on the leaderboard.
 */
public class ChangeNameActivity extends BaseActivity implements ScoreClient.Callback {

    EditText nameField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_name);

        nameField = findViewById(R.id.etChangeNameActivityName);
        // Prefilled with the name in use, so saving unchanged text sends that same name again.
        nameField.setText(UIApplication.defaultPlayerName);

        findViewById(R.id.ivChangeNameActivitySave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(ChangeNameActivity.this).playSound(R.raw.click);
                ScoreClient.getInstance().updateName(ChangeNameActivity.this, nameField.getText().toString(), ChangeNameActivity.this);
            }
        });
    }

    @Override
    public void onNameUpdated(boolean updated, String name) {
        if (updated) {
            finish();
        } else {
            Toast.makeText(this, getString(R.string.nameerror), Toast.LENGTH_SHORT).show();
        }
    }
}
