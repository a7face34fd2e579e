/*
 * Runs a small tap game that ends in a scare. Once the start button is pressed, a 100 ms loop on
 * the activity's own handler moves the line and the bottom part 10 px down on each tick. Each tap
 * on the game layout lifts them 20 px. The game ends when the line leaves the screen at either
 * edge or on the eleventh tap. endGame then runs setupViews and, 2 s later, shows the ghost,
 * vibrates, plays a catalog sound and logs the event.
 */
package com.lanvilio.HalloweenPranks.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.dradaria.infra.device.Haptics;
import com.dradaria.infra.c.ServiceRegistry;
import com.dradaria.infra.view.DisplayUtils;
import com.lanvilio.HalloweenPranks.AnalyticsLogger;
import com.lanvilio.HalloweenPranks.R;
import com.lanvilio.HalloweenPranks.content.GhostCatalog;
import com.lanvilio.HalloweenPranks.util.SoundPlayer;

public class GamePrankActivity extends BasePrankActivity
{
    private ImageView ghostImage;
    private View lineView;
    private View bottomPart;
    private View gameLayout;

    /**
     * This is the activity's own handler, created in onCreate apart from uiHandler, so onDestroy
     * clears it itself.
     */
    private Handler handler;

    private int tapCount = 0;

    /**
     * Several paths reach endGame. gameOver makes sure the scare is queued only once.
     */
    private volatile boolean gameStarted = false;
    private volatile boolean gameOver = false;

    /**
     * This is the screen height from DisplayUtils. The line's bottom edge is checked against it.
     */
    private int screenHeight;

    private void moveLine(int y)
    {
        lineView.offsetTopAndBottom(y);

        bottomPart.offsetTopAndBottom(y);

        gameLayout.invalidate();

        // The limits are the top of the parent, 0, and screenHeight. Going past either one ends
        // the game.
        if (lineView.getTop() < 0
                || lineView.getBottom() > screenHeight)
        {
            endGame();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bar_game_prank);

        setupCamera();

        handler = new Handler();

        View startButton = findViewById(R.id.btn_start_game);
        startButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                v.setVisibility(View.GONE);
                findViewById(R.id.txt_game_description).setVisibility(View.GONE);

                // Taps count only after this flag is set, so taps before the start do nothing.
                gameStarted = true;
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        moveLine(10);

                        // Reposts itself every 100 ms until the game is over, so the line falls
                        // 100 px per second, or five taps' worth.
                        if (!gameOver)
                            handler.postDelayed(this, 100);
                    }
                }, 100);
            }
        });

        ghostImage = findViewById(R.id.img_ghost);

        DisplayUtils.ScreenSize screenResolution = DisplayUtils.getScreenSize(this);
        Bitmap ghostBitmap = ServiceRegistry.get(GhostCatalog.class)
                .createScaryBitmap(screenResolution.width, screenResolution.height);
        ghostImage.setImageBitmap(ghostBitmap);

        // This is captured once at creation and is not updated if the screen size changes later.
        screenHeight = screenResolution.height;

        bottomPart = findViewById(R.id.game_bottom_part);
        bottomPart.setBackgroundColor(Color.BLUE);

        lineView = findViewById(R.id.game_line);

        gameLayout = findViewById(R.id.game_layout);
        gameLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // After the game ends, taps still move the line and raise tapCount, but endGame
                // returns at once.
                if (!gameStarted)
                {
                    return;
                }

                tapCount++;

                moveLine(-20);

                lineView.invalidate();

                if (tapCount > 10)
                {
                    endGame();
                }
            }
        });
    }

    private void endGame()
    {
        if (gameOver)
        {
            return;
        }

        gameOver = true;

        setupViews();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                Haptics.vibrate(GamePrankActivity.this, 800);

                ghostImage.setVisibility(View.VISIBLE);

                int soundResourceId = ServiceRegistry.get(GhostCatalog.class).getScarySoundResourceId();
                ServiceRegistry.get(SoundPlayer.class).playSound(
                        GamePrankActivity.this, soundResourceId);

                ServiceRegistry.get(AnalyticsLogger.class).logScared("line_prank");
            }
        }, 2000);
    }

    @Override
    protected void onDestroy()
    {
        // Drops the falling line and a pending scare.
        handler.removeCallbacksAndMessages(null);
        if (ghostImage != null)
        {
            ghostImage.setImageBitmap(null);
        }
        super.onDestroy();
    }
}
