/*
 * Lets the player preview one of two table themes and then start playing. onCreate shows the theme
 * saved in preferences through applyTheme, and the two theme buttons call animateTheme, which only
 * changes what is on screen. The play button calls selectTheme with the theme currently shown.
 * When that theme differs from the saved one, selectTheme stores it, tears down the background
 * loader and restarts at SplashScreen so resources load again; otherwise it opens GameActivity at
 * once. One ParticleEmitter, rebuilt on every switch, decorates the button of the shown theme.
 */
package com.brisaro.offlineblackjack.activitities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.View;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.App;
import com.brisaro.offlineblackjack.utilities.Theme;

import unnamed.AlphaEffect;
import unnamed.LoadingThread;
import unnamed.ParticleEmitter;
import unnamed.ScaleEffect;
import unnamed.TableLayout;
import unnamed.ViewUtils;

public class LobbyActivity extends Activity
{
    /**
     * buttonIds, playDrawableIds and backgroundIds are all indexed by Theme.getOrdinal(), so their
     * entries must follow the theme ordinals in the same order: position 0 holds the blue entries
     * and position 1 the Texas entries.
     */
    private int[] buttonIds = new int[]{R.id.blue_btn, R.id.texas_btn};
    private int[] playDrawableIds = new int[]
    {
        R.drawable.lobby_blue_button,
        R.drawable.lobby_texas_button
    };
    private int[] backgroundIds = new int[]
    {
        R.drawable.offline_loading_bg,
        R.drawable.loading_western_bg,
    };
    
	private View playButton;
	
	// Particle system around the selected theme button
	private ParticleEmitter particles;
	/**
	 * Holds the last theme switch animation; animateTheme checks isRunning on it so that taps are
	 * ignored while a switch plays.
	 */
	private Animator themeAnimator;
	/**
	 * The theme on screen, which can differ from the saved theme until play is pressed.
	 */
	private Theme currentTheme = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lobby);
		
		// Reads the saved ordinal, defaulting to 0 when nothing is stored yet.
		int themeIdx = App.getInstance().getPreferences().getInt(getString(R.string.selected_theme), 0);
		applyTheme(Theme.fromIndex(themeIdx));
		
		findViewById(R.id.texas_btn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			    animateTheme(Theme.SALOON);
			}
		});
		
		findViewById(R.id.blue_btn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			    animateTheme(Theme.BLUE);
			}
		});
	}
	
	@Override
	protected void onDestroy()
	{
	    super.onDestroy();
	    
        // The emitter is still null when the activity closes within the first second, before
        // particleDelay has created it.
        if(particles != null)
        {
            particles.stopEmitting();
            particles.cancel();
        }
	}
	
	/**
	 * Sets the starting look without animation: play button and background for the theme, the
	 * selected button at full size, and particles after a one-second delay.
	 */
	private void applyTheme(final Theme theme)
	{
        playButton = findViewById(R.id.play_btn);
        playButton.setBackgroundResource(playDrawableIds[theme.getOrdinal()]);
        playButton.setAlpha(1.0F);
        playButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // currentTheme is read at click time, so play uses the theme the player last
                // switched to, not the theme passed to applyTheme.
                selectTheme(currentTheme);
            }
        });
        
        // Placeholder until the first theme switch animation
        themeAnimator = ValueAnimator.ofFloat(0.0F);
        
        // Start the particles around the selected theme button after a second
        ValueAnimator particleDelay = ValueAnimator.ofFloat(0.0F);
        // A one-second timer. The emitter is built only if none exists yet, because a theme switch
        // during that second creates its own, and not once play has closed the lobby.
        particleDelay.setDuration(1000);
        particleDelay.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                if(particles == null && !isFinishing())
                {
                    Drawable drawable = new BitmapDrawable(App.getInstance().getResources(),
                        ViewUtils.decodeScaledResource(TableLayout.screenWidth, 
                        App.getInstance(), R.drawable.lobby_particle, 0.7f));
                    
                    particles = new ParticleEmitter(LobbyActivity.this, 100, drawable, 866, R.id.lobby_particles)
                            .addEffect(new ScaleEffect(0.8f, 1, 0, 433))
                            .addEffect(new AlphaEffect(255, 0, 433, 866))
                            .addEffect(new AlphaEffect(0, 255, 0, 500));
                    particles.setSpeed(0.35f);
                    // Particles travel between 2% and 8% of the screen width; on a 1080 px wide
                    // screen that is (int)21.6 = 21 to (int)86.4 = 86 px.
                    particles.setDistanceRange((int)(0.02f * TableLayout.screenWidth),
                            (int)(0.08f * TableLayout.screenWidth));
                    particles.emit(findViewById(buttonIds[theme.getOrdinal()]), 0, 7);
                }
            }
        });
        
        particleDelay.start();
        findViewById(R.id.lobby_bg).setBackgroundResource(
                backgroundIds[theme.getOrdinal()]);
        
        // Only the selected button is set to full scale here; animateTheme shrinks the previous
        // button to 0.85 when switching.
        findViewById(buttonIds[theme.getOrdinal()]).setScaleX(1.0f);
        findViewById(buttonIds[theme.getOrdinal()]).setScaleY(1.0f);
        
        // Remember the current theme
        currentTheme = theme;
	}
	
	private void animateTheme(final Theme theme)
	{
	    // Runs only for a different theme and when no switch is animating. The placeholder
	    // animator from applyTheme is never started, so the first switch is allowed. Example:
	    // tapping Texas and then Blue within 250 ms starts one switch and ignores the Blue tap.
	    if((currentTheme == null || theme.getOrdinal() != currentTheme.getOrdinal())
	            && !themeAnimator.isRunning())
	    {
    	    // first shrinks the old button from 1.0 to 0.85 while second grows the new one from
    	    // 0.85 to 1.0, so the two buttons trade sizes together.
    	    AnimatorSet first = new AnimatorSet();
    	    AnimatorSet second = new AnimatorSet();
    	    
    	    // Animation one
            View oldButton = findViewById(buttonIds[currentTheme.getOrdinal()]);
            first.playTogether(ObjectAnimator.ofFloat(oldButton, "scaleX", 1.0f, 0.85f), 
                    ObjectAnimator.ofFloat(oldButton, "scaleY", 1.0f, 0.85f));
            
            // Animation two
            View newButton = findViewById(buttonIds[theme.getOrdinal()]);
            second.playTogether(ObjectAnimator.ofFloat(newButton, "scaleX", 0.85f, 1.0f), 
                    ObjectAnimator.ofFloat(newButton, "scaleY", 0.85f, 1.0f));
            
            AnimatorSet complete = new AnimatorSet();
            complete.playTogether(first, second);
            // A duration set on an AnimatorSet overrides its children's durations, so all four
            // scale animations last 250 ms.
            complete.setDuration(250);
            
            complete.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {
                    // Replace the particle system when the animation starts
                    if(particles != null)
                    {
                        // The old emitter is stopped and cancelled before its reference is
                        // overwritten, so only one emitter is left running.
                        particles.stopEmitting();
                        particles.cancel();
                    }
                    
                    Drawable drawable = new BitmapDrawable(App.getInstance().getResources(),
                        ViewUtils.decodeScaledResource(TableLayout.screenWidth, 
                        App.getInstance(), R.drawable.lobby_particle, 0.7f));
                
                    // The new emitter is built when the animation starts but emits only in
                    // onAnimationEnd, after the new button has reached full size.
                    particles = new ParticleEmitter(LobbyActivity.this, 100, drawable, 1000, R.id.lobby_particles)
                            .addEffect(new ScaleEffect(0.8f, 1, 0, 433))
                            .addEffect(new AlphaEffect(255, 0, 500, 1000))
                            .addEffect(new AlphaEffect(0, 255, 0, 500));
                    particles.setSpeed(0.35f);
                    particles.setDistanceRange((int)(0.02f * TableLayout.screenWidth),
                            (int)(0.08f * TableLayout.screenWidth));
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    if(particles != null)
                        particles.emit(findViewById(buttonIds[theme.getOrdinal()]), 0, 7);
                }
            });
    
            // Both transitions cross-fade from currentTheme's drawables to the new theme's over
            // the same 250 ms as the scaling, so they must read currentTheme before it is
            // reassigned below.
            TransitionDrawable backgroundTransition = new TransitionDrawable(
                    new Drawable[]
                            {
                                this.getResources().getDrawable(backgroundIds[currentTheme.getOrdinal()]),
                                this.getResources().getDrawable(backgroundIds[theme.getOrdinal()])
                            });
            findViewById(R.id.lobby_bg).setBackground(backgroundTransition);
            backgroundTransition.setCrossFadeEnabled(true);
            backgroundTransition.startTransition(250);
    
            TransitionDrawable playButtonTransition = new TransitionDrawable(
                    new Drawable[]
                            {
                                this.getResources().getDrawable(playDrawableIds[currentTheme.getOrdinal()]),
                                this.getResources().getDrawable(playDrawableIds[theme.getOrdinal()])
                            });
            playButton.setBackground(playButtonTransition);
            playButtonTransition.setCrossFadeEnabled(true);
            playButtonTransition.startTransition(250);
    	
            currentTheme = theme;
            // Stored before start, so the next tap's isRunning check sees this animation.
            themeAnimator = complete;
            themeAnimator.start();
	    }
	}
	
	/**
	 * On a changed theme, both values are written with commit before returnToSplash, so
	 * SplashScreen reads them after its restart. load_in_game = true makes its LaunchThread open
	 * GameActivity directly. With an unchanged theme, the resources already loaded are reused and
	 * the game opens at once.
	 */
	private void selectTheme(Theme theme)
	{
		if(App.getInstance().getPreferences().getInt(getString(R.string.selected_theme), 0) != theme.getOrdinal())
		{
			App.getInstance().saveBoolean(getString(R.string.load_in_game), true, true);
			App.getInstance().saveInt(getString(R.string.selected_theme), theme.getOrdinal(), true);
			
			returnToSplash();
		}
		else
		{
			finish();
			
			Intent intent = new Intent(this, GameActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Clearing App.gameThread and LoadingThread.loaded is what makes SplashScreen.onCreate start a
	 * fresh TableLoader instead of reusing the one that already ran.
	 */
	private void returnToSplash()
	{
		// NEW_TASK with CLEAR_TASK makes the splash screen the only activity in a new task,
		// removing the lobby and anything beneath it.
		Intent intent = new Intent(this, SplashScreen.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		
		// Stop the background loading thread
		if(App.gameThread != null && App.gameThread.isAlive())
			App.gameThread.interrupt();
		
		// Release the loading thread's sounds
		if(App.gameThread != null)
			App.gameThread.releaseSounds();
		
		// Allow resources to be loaded again
		LoadingThread.loaded = false;
		
		// Drop the loading thread
		App.gameThread = null;
	
		// Request garbage collection
		System.gc();
		
		finish();
	}
}
