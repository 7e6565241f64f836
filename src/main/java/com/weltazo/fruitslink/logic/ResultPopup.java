/*
 * Shows the end-of-level popup over the game screen of a GameMainActivity. On a win it works out
 * the star count, stores any better results in the "GameInfo" preferences, unlocks the next level
 * and passes the count to ResultHandler. On a loss it shows the game-over label with only the
 * replay and menu buttons. The buttons restart or advance the board, or close the activity. The
 * activity's resultShowing flag is set while the popup is up and cleared by dismiss.
 */
package com.weltazo.fruitslink.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.weltazo.fruitslink.GameMainActivity;
import com.weltazo.fruitslink.GameUtils;
import com.weltazo.fruitslink.R;
import com.weltazo.fruitslink.common.PopupBase;

public class ResultPopup extends PopupBase implements View.OnClickListener {
    View popView;
    boolean won;
    /**
     * These tags are compile-time constants, which lets onClick use them as switch labels; they
     * share values with ResultHandler's message codes but are only used as view tags.
     */
    private final int replayTag = 1000;
    private final int menuTag = 1001;
    private final int nextTag = 1002;
    ImageView star1;
    ImageView star2;
    ImageView star3;
    int starCount;

    /**
     * Initialised only after the PopupBase constructor returns, which is still before setupView
     * runs.
     */
    Handler handler = new ResultHandler(this);
    private SharedPreferences preferences;
    public GameMainActivity activity;
    Context context;

    /**
     * context must be the GameMainActivity itself, because it is cast to that type.
     */
    public ResultPopup(View anchor, boolean won, Context context) {
        super(anchor);
        this.won = won;
        this.context = context;
        this.activity = ((GameMainActivity) context);

        // popView already exists here because the superclass constructor ran initPopup.
        setupView();
    }

    private void cleanup() {
    }

    @Override
    public void dismiss() {
        cleanup();
        if (this.activity != null)
            this.activity.resultShowing = false;
        super.dismiss();
    }

    public void setupView() {
        this.activity.resultShowing = true;

        ImageView label = (ImageView) this.popView.findViewById(R.id.imgv_Label);

        this.preferences = this.context.getSharedPreferences("GameInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = this.preferences.edit();

        Button replayButton = (Button) this.popView.findViewById(R.id.btnReplay);
        replayButton.setOnClickListener(this);
        replayButton.setTag(Integer.valueOf(replayTag));

        Button menuButton = (Button) this.popView.findViewById(R.id.btnMenu);
        menuButton.setOnClickListener(this);
        menuButton.setTag(Integer.valueOf(menuTag));

        Button nextButton = (Button) this.popView.findViewById(R.id.btnNext);
        nextButton.setOnClickListener(this);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setTag(Integer.valueOf(nextTag));

        this.star1 = ((ImageView) this.popView.findViewById(R.id.imgvStart1));
        this.star1.setTag(Integer.valueOf(1));
        this.star2 = ((ImageView) this.popView.findViewById(R.id.imgvStart2));
        this.star2.setTag(Integer.valueOf(2));
        this.star3 = ((ImageView) this.popView.findViewById(R.id.imgvStart3));
        this.star3.setTag(Integer.valueOf(3));
        if (!this.won) {
            label.setBackgroundResource(R.drawable.gameover);
            menuButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
            this.star1.setVisibility(View.GONE);
            this.star2.setVisibility(View.GONE);
            this.star3.setVisibility(View.GONE);
        } else {
            label.setBackgroundResource(R.drawable.label_win);
            // Blocks further board input while the win result is shown.
            this.activity.inputLocked = true;
            // one star for every 25 points
            this.starCount = (this.activity.timeBar.total / 25);
            // starCount above uses integer division, so a total of 60 gives 2 stars, 80 gives 3
            // and 24 gives none; "maxnum" is the highest unlocked level, 1 when unset.
            int unlockedLevel = this.preferences.getInt("maxnum", 1);
            int oldStarCount = this.preferences.getInt("level" + this.activity.level, 0);
            int oldLevelScore = this.preferences.getInt("levelscore" + this.activity.level, 0);
            // Stored results only ever rise: stars and best score are replaced only when beaten,
            // and each change is committed on the spot.
            if (this.starCount > oldStarCount) {
                preferencesEditor.putInt("level" + this.activity.level, this.starCount);
                preferencesEditor.commit();
            }
            if (this.activity.score > oldLevelScore) {
                preferencesEditor.putInt("levelscore" + this.activity.level, this.activity.score);
                preferencesEditor.commit();
            }
            // Unlocks the following level only when this level was the furthest reached; replaying
            // an earlier level leaves "maxnum" unchanged.
            if (unlockedLevel <= this.activity.level) {
                preferencesEditor.putInt("maxnum", this.activity.level + 1);
                preferencesEditor.commit();
            }
            GameUtils.updateTotalScore(this.preferences);
            menuButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
            // the handler lights up the earned stars one after another
            this.handler.sendEmptyMessage(this.starCount);
        }
    }

    @Override
    protected void initPopup() {
        // Runs from the PopupBase constructor; popView has no field initializer, so this value
        // survives the rest of construction.
        this.popView = ((LayoutInflater) this.anchorView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popwindow, null);

        setContentView(this.popView);
    }

    @Override
    public void onClick(View view) {
        switch (((Integer) view.getTag()).intValue()) {
            case nextTag:
                // Levels 16 and 80 do not advance: the game ends and the activity closes instead.
                if ((this.activity.level != 80) && (this.activity.level != 16)) {
                    this.activity.level++;
                    // The board is rebuilt before the popup is dismissed, so resultShowing is
                    // still true during initBoard.
                    this.activity.initBoard(true, true);
                    dismiss();
                } else {
                    this.activity.endGame();
                    this.activity.finish();
                    dismiss();
                }
                break;
            case menuTag:
                // Music is paused, saving positions, before the activity finishes.
                dismiss();
                this.activity.gameConstant.controller.pauseAllMusic();
                this.activity.finish();
                break;
            case replayTag:
                // Replay rebuilds the current level without changing activity.level.
                this.activity.initBoard(true, true);
                dismiss();
        }
    }
}
