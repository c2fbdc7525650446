/*
 * Shows the startup splash and loading screen while a TableLoader loads the game in the
 * background, then hands over to the game or the lobby. onCreate starts or reuses the loader and
 * registers a Handler to which the loader posts progress. It then plays either a two-second logo
 * with sound followed by the intro animations, or the intro alone. Each progress message slides in
 * one loading square, and the last square triggers the title blink and the fade-out. Separately,
 * LaunchThread waits until LoadingThread reports everything loaded, pauses 1.2 seconds and starts
 * the activity chosen by the load_in_game preference.
 */
package com.brisaro.offlineblackjack.activitities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.App;
import com.brisaro.offlineblackjack.animation.EaseInterpolator;
import com.brisaro.offlineblackjack.sounds.SoundResource;

import java.util.HashMap;
import java.util.Map;

import unnamed.CubicBezierInterpolator;
import unnamed.CubicEaseInOutInterpolator;
import unnamed.LoadingThread;
import unnamed.SoundPlayer;
import unnamed.TableLayout;
import unnamed.TableLoader;

public class SplashScreen extends Activity
{
	private ImageView splashImage;
	private ImageView spades;
	private ImageView card1;
	private ImageView card2;
	private ImageView titleText;
	private LinearLayout progressBar;
	private FrameLayout loadingScreen;
	private FrameLayout progressFrame;
	
	private int timeoutMs = 10000;
	public MediaPlayer music;
	
	private SoundPlayer soundPlayer;
	private long startTime = System.currentTimeMillis();
	/**
	 * Counts update frames of the title blink and is never reset, so the blink pattern follows the
	 * running total.
	 */
	private int blinkCount = 0;
	
	private Handler handler;
	private AnimatorSet introAnimators;
	
	private Animator progressAnimator;
	/**
	 * Index of the last square animated; starting at -1 lets index 0 through.
	 */
	private int lastAnimatedIndex = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Do nothing if the activity is already finishing
		if(isFinishing() || getApplicationContext() == null)
			return;
	
		// If the game is newly loaded (not only re-started) start the background loading thread
		if(App.getGameThread() == null)
		{
			// Stored in App.gameThread so that LobbyActivity.returnToSplash can stop and clear it,
			// which makes this branch run again on the next splash.
			App.gameThread = new TableLoader(getApplicationContext());
			App.getGameThread().start();
		}
		
		// The volume keys adjust the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		setContentView(R.layout.splash_screen);
		
		splashImage = (ImageView) findViewById(R.id.splashScreenImageView);
		spades =  (ImageView) findViewById(R.id.spades);
		spades.setVisibility(View.INVISIBLE);
		card1 =  (ImageView) findViewById(R.id.card1);
		card2 =  (ImageView) findViewById(R.id.card2);
		card1.setVisibility(View.INVISIBLE);
		card2.setVisibility(View.INVISIBLE);
		loadingScreen = (FrameLayout) findViewById(R.id.loadingScreen);
		progressFrame = (FrameLayout) findViewById(R.id.progressFrameLayout);
		progressFrame.setVisibility(View.INVISIBLE);
		progressBar = (LinearLayout) findViewById(R.id.progressBar);
		progressBar.measure(0, 0);
		titleText = (ImageView)findViewById(R.id.text);
		titleText.setVisibility(View.INVISIBLE);
		
		// The loading screen is laid out for a 320 dp width and scaled uniformly to the real
		// screen width; at density 2.0 the design width is 640 px, and a 1080 px screen gives a
		// scale of 1080 / 640 = 1.6875.
		final int designedResolutionWidth = (int)(320 * App.density);
		final float scaleAmount = (float) TableLayout.screenWidth / designedResolutionWidth;
		
		loadingScreen.setScaleX(scaleAmount);
		loadingScreen.setScaleY(scaleAmount);
		
		//Show the debug notification
		if(App.debugBuild)
		{
			TextView debugText = new TextView(this);
			debugText.setText("DEBUG!");
			debugText.setTextSize(50);
			debugText.setTextColor(Color.RED);
			debugText.setRotation(45);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER_VERTICAL);
			loadingScreen.addView(debugText, params);
		}
		
		final float MAX_SOUND_VOLUME = 1.0f;
		Map<Integer, SoundResource> soundLookup = new HashMap<Integer, SoundResource>();
		// 89: loading square pop, 91: loading text sound
		soundLookup.put(89, new SoundResource(R.raw.chip_single_drop, false));
		soundLookup.put(91, new SoundResource(R.raw.text_loading, false));
		soundPlayer = new SoundPlayer(soundLookup, MAX_SOUND_VOLUME, null);
		
		// Make sure every loading square is hidden at the start
		for(int sq = 0; sq < progressBar.getChildCount(); sq++)
			progressBar.getChildAt(sq).setVisibility(View.GONE);

		// Handle progress updates sent from the loading thread
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Only messages with what == 1 are handled; obj must be a Float, which intValue
				// truncates, so 4.9 selects square 4.
				if(msg.what == 1)
				{
					final int index = ((Float) msg.obj).intValue();
					
					// Only a repeat of the immediately preceding index is skipped, so a loader
					// that reports the same progress twice in a row does not replay a square.
					if(index == lastAnimatedIndex)
						return;
					
					progressAnimator = ObjectAnimator.ofPropertyValuesHolder(
							progressBar.getChildAt(index),
							PropertyValuesHolder.ofFloat("translationX", 200, 0),
							PropertyValuesHolder.ofFloat("alpha", 0, 1));
					progressAnimator.setDuration(100);
					// Squares are staggered by 20 ms per index; square 5, for example, starts 100
					// ms after its message and then takes 100 ms to slide 200 px into place while
					// fading in.
					progressAnimator.setStartDelay(index * 20);
					
					progressAnimator.addListener(new AnimatorListenerAdapter()
					{
						@Override
						public void onAnimationStart(Animator animation)
						{
							// Squares stay GONE until their own animation starts, so each one
							// appears only as it slides in.
							progressBar.getChildAt(index).setVisibility(View.VISIBLE);
						}
						
						@Override
						public void onAnimationEnd(Animator animation)
						{
                            // Each square that lands plays the pop sound.
                            soundPlayer.play(89);
                            
							// If this is the last square to be added, start the fade out sequence
							if(index == progressBar.getChildCount() - 1)
							{
								AnimatorSet textFadeOut = new AnimatorSet();
								
								// First make the text slide up and blink, then fade out the loading screen
								Animator fadeText = createTextBlink();
								Animator fadeLoading = createLoadingFadeOut();
								// The sequence is the blink (666 ms), a 250 ms pause, then a 333
								// ms fade of the whole loading screen.
								fadeLoading.setStartDelay(250);
								textFadeOut.playSequentially(fadeText, fadeLoading);
								textFadeOut.start();
							}
						}
					});
					
					if(progressAnimator != null)
						progressAnimator.start();
					
					lastAnimatedIndex = index;
				}
			}
		};
		// From here the loader posts progress to this handler; onDestroy detaches it again.
		App.getGameThread().setHandler(handler);

		final ValueAnimator logoAnim = ValueAnimator.ofFloat(0);
		// A reload requested from the lobby sets load_in_game, which skips the logo and its sound;
		// here the key defaults to false, so a normal start shows the logo first.
		if(App.getInstance().getPreferences().getBoolean(getString(R.string.load_in_game), false))
		{
	        playIntroAnimations();
		}
		else
		{
	        // The logo phase lasts two seconds. The sound starts with it and is released at its
	        // end even if still playing, and then the intro begins.
	        logoAnim.setDuration(2000).addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationStart(Animator animation) 
				{
					// MediaPlayer.create returns null when the player cannot be created, and
					// playback is skipped in that case.
					music = MediaPlayer.create(getApplicationContext(), R.raw.brisaro_splash_screen_sound);
			        if(music != null)
			        {
			        	music.setLooping(false);
			            music.start();
			        }
				}
				
				@Override
				public void onAnimationEnd(Animator animation)
				{
					if (music != null)
				    {
				        music.release();
				        music = null;
				    }
					
	                playIntroAnimations();
				}
			});
	        logoAnim.start();
		}
		
		// LaunchThread is started on both paths, so when the next activity opens depends on
		// loading, not on how far the animations have got.
		new LaunchThread().start();
	}
	
	/**
	 * Swaps in the loading background and starts four staggered entries in one AnimatorSet: spades
	 * 0–333 ms, card 2 333–666 ms, card 1 500–833 ms and the loading bar 800–1133 ms. Each is made
	 * visible only when its own animation starts.
	 */
	private void playIntroAnimations()
	{
	    // Create the animators for the spades, card 1 and card 2 images on load
        splashImage.setImageResource(R.drawable.offline_loading_bg);
        loadingScreen.setVisibility(View.VISIBLE);
        
        ObjectAnimator fadeInSpades = ObjectAnimator.ofPropertyValuesHolder(spades, 
                PropertyValuesHolder.ofFloat("translationY", 20, 0), PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f));
        fadeInSpades.setDuration(333);
        fadeInSpades.setInterpolator(new CubicBezierInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));
        fadeInSpades.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {
                spades.setVisibility(View.VISIBLE);
            }
        });
        
        ObjectAnimator fadeInCard2 = ObjectAnimator.ofPropertyValuesHolder(card2, 
                PropertyValuesHolder.ofFloat("translationY", 40, 0), PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f));
        fadeInCard2.setInterpolator(new CubicEaseInOutInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));
        fadeInCard2.setDuration(333);
        fadeInCard2.setStartDelay(333);
        fadeInCard2.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {
                card2.setVisibility(View.VISIBLE);
            }
        });
        
        ObjectAnimator fadeInCard1 = ObjectAnimator.ofPropertyValuesHolder(card1, 
                PropertyValuesHolder.ofFloat("translationY", 40, 0), PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f));
        fadeInCard1.setInterpolator(new CubicEaseInOutInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));
        fadeInCard1.setDuration(333);
        fadeInCard1.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {
                card1.setVisibility(View.VISIBLE);
            }
        });
        fadeInCard1.setStartDelay(500);
        
        ObjectAnimator slideLoadingBar = ObjectAnimator.ofPropertyValuesHolder(progressFrame, 
                 PropertyValuesHolder.ofFloat("translationX", 100, 0), PropertyValuesHolder.ofFloat("alpha", 0, 1));
        slideLoadingBar.setDuration(333);
        slideLoadingBar.setInterpolator(new CubicBezierInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));
        slideLoadingBar.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {
                progressFrame.setVisibility(View.VISIBLE);
            }
        });
        slideLoadingBar.setStartDelay(800);
        
        introAnimators = new AnimatorSet();
        introAnimators.playTogether(fadeInSpades, fadeInCard2, fadeInCard1, slideLoadingBar);
        introAnimators.start();
	}

	/**
	 * Fades the whole loading screen from opaque to transparent in 333 ms; it is used as the last
	 * step after the title blink.
	 */
	public Animator createLoadingFadeOut()
	{
		ObjectAnimator fadeOut = ObjectAnimator.ofPropertyValuesHolder(loadingScreen, 
				PropertyValuesHolder.ofFloat("alpha", 1, 0));
		fadeOut.setDuration(333);
		fadeOut.setInterpolator(new CubicBezierInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));
		return fadeOut;
	}
	
	/**
	 * The title slides up 20 px and fades in over 666 ms while the update listener flickers its
	 * visibility.
	 */
	public Animator createTextBlink()
	{
		ObjectAnimator blink = ObjectAnimator.ofPropertyValuesHolder(titleText, 
				PropertyValuesHolder.ofFloat("translationY", 20, 0), PropertyValuesHolder.ofFloat("alpha", 0, 1));
		blink.setDuration(666);
		blink.setInterpolator(new CubicBezierInterpolator(1, 0, 1, EaseInterpolator.InterpolatorType.EASE_OUT));
		blink.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				// Visibility flips every four frames: counts 0–3 show the title, 4–7 hide it, 8–11
				// show it again, and so on.
				int visibility = 1 - (blinkCount / 4) % 2;
				titleText.setVisibility(visibility == 0 ? View.INVISIBLE : View.VISIBLE);
				blinkCount++;
			}
		});
		blink.addListener(new AnimatorListenerAdapter()
		{

			@Override
			public void onAnimationStart(Animator animator)
			{
				soundPlayer.play(91);
			}

			@Override
			public void onAnimationEnd(Animator animator)
			{
				// Whatever the frame count reached, the title ends visible.
				titleText.setVisibility(View.VISIBLE);
			}
		});
		return blink;
	}
	
	/**
	 * Does nothing once music is null, so onStop and onDestroy can both call it.
	 */
	protected void releaseMusic()
	{
		if(music != null)
		{
			music.stop();
			music.release();
			music = null;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Releases the music, waits 500 ms, drops any queued progress messages, then clears the
		// loader's handler.
		super.onDestroy();
		
		try
		{
			releaseMusic();
			
			Thread.sleep(500);
			
			// Remove the pending progress messages
			if(handler != null)
				handler.removeCallbacksAndMessages(null);
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}
		
		handler = null;
		
		App.getGameThread().setHandler(null);
		
		System.gc();
	}
	
	@Override
	protected void onResume()
	{
	    super.onResume();
	    
	}
	
	@Override
	protected void onPause()
	{
	    super.onPause();
	    
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		// Make sure the music is not running in the background
		releaseMusic();
	}
	
	@Override
	public void onBackPressed()
	{
		// The back button is disabled on the splash screen
	}
	
	/**
	 * Runs off the main thread and blocks in LoadingThread.awaitLoaded until loading finishes,
	 * then waits a further 1.2 seconds before leaving the splash screen.
	 */
	public class LaunchThread extends Thread
	{
		@Override
		public void run()
		{
			// Don't launch the game until everything has loaded
            LoadingThread.awaitLoaded();
            
			try
			{
				Thread.sleep(1200);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
			
			// This read defaults to true, unlike the one in onCreate, so an absent key sends the
			// player straight to GameActivity.
			if(App.getInstance().getPreferences().getBoolean(getString(R.string.load_in_game), true))
			{
				finish();
				
				Intent intent = new Intent(SplashScreen.this, GameActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				
				// Reset after the game starts, so the next normal launch shows the logo and then
				// goes to the lobby.
				App.getInstance().saveBoolean(getString(R.string.load_in_game), false, true);
			}
			else
			{
				finish();
				
				Intent intent = new Intent(SplashScreen.this, LobbyActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		
			// Applies the fade-in and fade-out animations to the switch away from the splash
			// screen.
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}
}
