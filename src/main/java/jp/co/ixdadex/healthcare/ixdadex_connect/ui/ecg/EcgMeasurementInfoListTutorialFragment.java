/*
 * Shows a full-screen, non-cancelable two-page tutorial dialog. onCreateDialog builds the window,
 * binds every view into fields, fades the background colour and wires the confirm button.
 * onCreateView then offsets content for the status bar, shrinks the pulse image at 200 ms and
 * fades in the text panel at 400 ms, which later posts StepOneRunnable to start the page-one hint
 * loop. Each hint view repeats a fade-and-grow animation through its own listener until setStep
 * clears it. The first confirm tap switches to page two and its loop, and the second tap stops the
 * loops and dismisses the dialog.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.ecg;

import androidx.core.content.ContextCompat;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;


import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import androidx.core.view.WindowCompat;

/**
 * All view fields are assigned in onCreateDialog, so onCreateView, setStep and the listeners rely
 * on that method having run first.
 */
public class EcgMeasurementInfoListTutorialFragment extends DialogFragment {

	/*--------------------------------------------------------------------------------------------*
	 * Class Variables
	 *--------------------------------------------------------------------------------------------*/

	public static final String TAG = "EcgMeasurementInfoListTutorialFragment";

	private FrameLayout firstPanel;
	private FrameLayout secondPanel;
	private Button confirmButton;
	/**
	 * Stays null when the no-argument constructor is used, and then onShown is skipped.
	 */
	private DialogShownInterface callback;
	private ImageView mainImage;
	private TextView titleView;
	private TextView descriptionView;
	private ImageView pulseImage;
	private LinearLayout textPanel;
	/**
	 * True until the first confirm tap, and it picks between switching pages and dismissing.
	 */
	private boolean firstStep = true;
	private ImageView tapImage;
	/**
	 * Assigned only when getActivity() is non-null, and it serves as the context for colours,
	 * drawables and strings.
	 */
	private Activity hostActivity;

	/**
	 * Three hint views per page, animated in a staggered repeating loop while their page is
	 * active.
	 */
	private View step1Root;
	private View step1ViewA;
	private View step1ViewB;
	private View step1ViewC;
	private View step2Root;
	private View step2ViewA;
	private View step2ViewB;
	private View step2ViewC;

	/**
	 * Invoked from onCreateView with the application context each time the view is created.
	 */
	public interface DialogShownInterface {
		void onShown(Context context);
	} // End of the inner class, DialogShownInterface

	/**
	 * Leaves callback null.
	 */
	public EcgMeasurementInfoListTutorialFragment() {

	} // End of the constructor

	public EcgMeasurementInfoListTutorialFragment(DialogShownInterface callback) {
		this.callback = callback;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		FragmentActivity activity = getActivity();
		if (null != activity) {
			// If getActivity() is null, hostActivity keeps its earlier value.
			hostActivity = activity;
		}

		Dialog dialog = new Dialog(hostActivity, 2132017681);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(2131558649);

		Window window = dialog.getWindow();
		if (null != window) {
			// The window draws behind the system bars, with a transparent background and full
			// size, which is why onCreateView later pushes content down by the status bar height.
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			WindowCompat.setDecorFitsSystemWindows(window, false);
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			DebugLog.logWarning(TAG, "onCreateDialog() dialog do not have window instance");
		}

		// Back presses and outside touches cannot close the dialog, so the second confirm tap is
		// the only way to dismiss it.
		this.setCancelable(false);

		step1Root = dialog.findViewById(2131361935);
		step1ViewA = dialog.findViewById(2131361937);
		step1ViewB = dialog.findViewById(2131361940);
		step1ViewC = dialog.findViewById(2131361942);
		step2Root = dialog.findViewById(2131361944);
		step2ViewA = dialog.findViewById(2131361945);
		step2ViewB = dialog.findViewById(2131361946);
		step2ViewC = dialog.findViewById(2131361947);
		confirmButton = dialog.findViewById(2131364105);
		mainImage = dialog.findViewById(2131362944);
		firstPanel = dialog.findViewById(2131362734);
		pulseImage = dialog.findViewById(2131362735);
		secondPanel = dialog.findViewById(2131363658);
		tapImage = dialog.findViewById(2131361936);
		textPanel = dialog.findViewById(2131362503);
		titleView = dialog.findViewById(R.id.title);
		descriptionView = dialog.findViewById(2131362462);

		// Consume back presses while the tutorial is shown
		OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				DebugLog.logUser(TAG, "handleOnBackPressed() Start");
				DebugLog.logUser(TAG, "handleOnBackPressed() End");
			}
		};
		// Registered with this fragment as lifecycle owner, so the callback is removed when the
		// fragment is destroyed, and until then it swallows the activity's back presses.
		requireActivity().getOnBackPressedDispatcher()
				.addCallback(this, onBackPressedCallback);

		ConstraintLayout backgroundLayout = dialog.findViewById(2131363216);

		// ArgbEvaluator interpolates each colour channel separately over 400 ms, so halfway
		// through every channel sits at the average of its start and end values.
		ValueAnimator backgroundColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), ContextCompat.getColor(hostActivity, 2131099922), ContextCompat.getColor(hostActivity, 2131099712));
		backgroundColorAnimator.setDuration(400);
		backgroundColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int color = (int) animation.getAnimatedValue();
				backgroundLayout.setBackgroundColor(color);
			}
		});
		backgroundColorAnimator.start();

		confirmButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// When Utility.isRecentlyChecked() reports true the tap is ignored, and
						// otherwise markStartTime is recorded before any state changes.
						if (Utility.isRecentlyChecked()) {
							return;
						}
						Utility.markStartTime();
						if (firstStep) {
							mainImage.setImageDrawable(ContextCompat.getDrawable(hostActivity, 2131231468));
							confirmButton.setText(2131954027);
							titleView.setText(hostActivity.getString(2131954660));
							descriptionView.setText(hostActivity.getString(2131954661));

							firstPanel.setVisibility(View.INVISIBLE);
							secondPanel.setVisibility(View.VISIBLE);

							// setStep(2) first detaches and clears the page-one loops, so they
							// stop before the page-two loops begin.
							setStep(2);

							firstStep = false;
						} else {
							// Any step other than 1 or 2 clears the page-two animations.
							setStep(3);
							ObjectAnimator anim1 = ObjectAnimator.ofFloat(tapImage, "scaleX", 1f, 2f);
							ObjectAnimator anim2 = ObjectAnimator.ofFloat(tapImage, "scaleY", 1f, 2f);
							AnimatorSet anims = new AnimatorSet();
							anims.playTogether(anim1, anim2);
							anims.setDuration(60L);
							anims.start();

							// The 60 ms tap-image growth is only started, not awaited, before
							// dismissal.
							dialog.dismiss();
						}
					}
				}
		);

		return dialog;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// getDialog() returns the dialog built in onCreateDialog, which runs before this method.
		Dialog dialog = getDialog();
		FrameLayout firstPanel = dialog.findViewById(2131362734);
		FrameLayout secondPanel = dialog.findViewById(2131363658);

		firstPanel.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The listener is removed on its first call so the offset is applied once,
						// because later layout passes would otherwise add the status bar height to
						// the margins again.
						firstPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						// Move the content below the status bar, since the window draws behind it
						int statusBarHeight = getResources().getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android"));
						firstPanel.setTranslationY(statusBarHeight);
						secondPanel.setTranslationY(statusBarHeight);
						ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textPanel.getLayoutParams();
						// Top and bottom margins each grow by the bar height; with a 24 px bar and
						// 16 px margins they become 40 px.
						layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + statusBarHeight, layoutParams.rightMargin, layoutParams.bottomMargin + statusBarHeight);
						textPanel.setLayoutParams(layoutParams);

						ViewGroup.LayoutParams params = confirmButton.getLayoutParams();
						params.width = ViewGroup.LayoutParams.MATCH_PARENT;
						confirmButton.setLayoutParams(params);

						firstPanel.invalidate();
						firstPanel.requestLayout();
					}
				}
		);

		// Timeline: the pulse image shrinks at 200 ms, and the text panel fades in at 400 ms.
		pulseImage.postDelayed(this::shrinkImage, 200);

		// With delay 400, step 1 starts about 400 ms after the fade begins, so roughly 800 ms
		// after this line.
		textPanel.postDelayed(() -> fadeInTextPanel(400), 400);

		if (callback != null) {
			callback.onShown(hostActivity.getApplicationContext());
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Step 1 starts three loops offset by 0, 150 and 300 ms. Step 2 stops the page-one loops and
	 * then starts the page-two ones the same way. Any other value clears the page-two views.
	 */
	private void setStep(int step) {
		if (1 == step) {
			step1Root.setVisibility(View.VISIBLE);

			playFadeScale(step1ViewA, 0)
					.setAnimationListener(endListenerStep1A);

			playFadeScale(step1ViewB, 150)
					.setAnimationListener(endListenerStep1B);

			playFadeScale(step1ViewC, 300)
					.setAnimationListener(endListenerStep1C);

		} else if (2 == step) {
			clearWithoutReplay(step1ViewA);
			clearWithoutReplay(step1ViewB);
			clearWithoutReplay(step1ViewC);
			step2Root.setVisibility(View.VISIBLE);

			playFadeScale(step2ViewA, 0)
					.setAnimationListener(endListenerStep2A);

			playFadeScale(step2ViewB, 150)
					.setAnimationListener(endListenerStep2B);

			playFadeScale(step2ViewC, 300)
					.setAnimationListener(endListenerStep2C);

		} else {
			step2ViewA.clearAnimation();
			step2ViewB.clearAnimation();
			step2ViewC.clearAnimation();
		}
	}

	/**
	 * The listener is detached before clearing because clearing a running animation can deliver
	 * onAnimationEnd, and the looping listeners would then start a fresh cycle.
	 */
	private static void clearWithoutReplay(View view) {
		Animation animation = view.getAnimation();
		if (null != animation) {
			animation.setAnimationListener(null);
		}
		view.clearAnimation();
	}

	/**
	 * Both axes go from 1 to 0.545 over 200 ms while slowing down, so a 110 px image ends at about
	 * 60 px.
	 */
	private void shrinkImage() {
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(pulseImage, "scaleX", 1f, 0.545f);
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(pulseImage, "scaleY", 1f, 0.545f);
		AnimatorSet anims = new AnimatorSet();
		anims.playTogether(anim1, anim2);
		anims.setDuration(200L);
		anims.setInterpolator(new DecelerateInterpolator());
		anims.start();
	}

	/**
	 * The delay argument only schedules StepOneRunnable; the fade itself always runs for 150 ms
	 * starting immediately.
	 */
	private void fadeInTextPanel(int delay) {
		ObjectAnimator anim = ObjectAnimator.ofFloat(textPanel, "alpha", 0f, 1f);
		anim.setDuration(150);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.start();
		textPanel.setVisibility(View.VISIBLE);
		(new Handler()).postDelayed(new StepOneRunnable(), delay);
	}

	/**
	 * Fades from opaque to clear while growing to 1.5 times its size around its centre over 500 ms
	 * after the given offset. AnimationSet(false) lets each child keep its own interpolator. The
	 * set is returned so the caller can attach a listener after it starts.
	 */
	private AnimationSet playFadeScale(View view, int delay) {
		Animation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
		alphaAnim.setDuration(500);
		alphaAnim.setStartOffset(delay);

		Animation scaleAnim = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim.setDuration(500);
		scaleAnim.setStartOffset(delay);

		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(alphaAnim);
		animationSet.addAnimation(scaleAnim);

		view.startAnimation(animationSet);
		return animationSet;
	}

	/**
	 * Each end restarts the same view with a 2000 ms offset, so one cycle lasts 2500 ms. Because
	 * the listener re-attaches itself, the loop continues until clearWithoutReplay detaches it.
	 */
	private final Animation.AnimationListener endListenerStep1A = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Passing this same listener again keeps the chain going.
			playFadeScale(step1ViewA, 2000)
					.setAnimationListener(endListenerStep1A);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	};

	/**
	 * Same self-restarting loop as endListenerStep1A, for the second page-one hint view.
	 */
	private final Animation.AnimationListener endListenerStep1B = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			playFadeScale(step1ViewB, 2000)
					.setAnimationListener(endListenerStep1B);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	};

	/**
	 * Same loop for the third page-one hint view.
	 */
	private final Animation.AnimationListener endListenerStep1C = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			playFadeScale(step1ViewC, 2000)
					.setAnimationListener(endListenerStep1C);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	};

	/**
	 * Loop for the first page-two hint view, started by setStep(2).
	 */
	private final Animation.AnimationListener endListenerStep2A = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			playFadeScale(step2ViewA, 2000)
					.setAnimationListener(endListenerStep2A);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	};

	/**
	 * Loop for the second page-two hint view.
	 */
	private final Animation.AnimationListener endListenerStep2B = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			playFadeScale(step2ViewB, 2000)
					.setAnimationListener(endListenerStep2B);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	};

	/**
	 * Loop for the third page-two hint view.
	 */
	private final Animation.AnimationListener endListenerStep2C = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			playFadeScale(step2ViewC, 2000)
					.setAnimationListener(endListenerStep2C);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	};

	/**
	 * Posted from fadeInTextPanel so that page one's hints start only after the text panel has
	 * appeared.
	 */
	private final class StepOneRunnable implements Runnable {
		@Override
		public void run() {
			setStep(1);
		}
	} // End of the inner class, StepOneRunnable.
}
