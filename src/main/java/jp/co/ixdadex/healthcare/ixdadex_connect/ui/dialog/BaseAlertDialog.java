/*
 * Renders an alert DialogFragment from a DialogParams object that the nested Builder fills in.
 * build() hands the params to a new instance and makes it non-cancelable. onViewCreated binds the
 * parts in a fixed order: logo, texts, FAQ link rows, a layout listener, the checkbox row and
 * three buttons. A part whose text or resource is absent is hidden. User actions reach the
 * listener interfaces with the dialog itself as the argument, so callers can read isChecked() from
 * it. params must be set through build() before the view is created.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;


import java.util.ArrayList;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.databinding.DialogAlertBinding;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview.BodyTextLinkMessageTextView;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class BaseAlertDialog extends DialogFragment {
  public static final String TAG;

  /**
   * Mirrors the checkbox. Only onCheckedChanged updates it, and isChecked() reads it.
   */
  private boolean checked = false;

  /**
   * Makes adjustLayoutHeight measure and resize only on the first global layout, although the
   * listener fires on every layout pass.
   */
  private boolean layoutDone = false;

  /**
   * Shared by every bind method and click handler. Only Builder.build() assigns it.
   */
  private DialogParams params;

  private DialogAlertBinding binding;

  public int getTheme() {
    return 2132017662;
  }

  public View onCreateView(LayoutInflater i, ViewGroup parent, Bundle state) {
    // Not attached to the parent, because the fragment returns the root itself as its view.
    binding = DialogAlertBinding.inflate(i, parent, false);

    return binding.getRoot();
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // Listeners run after the base class has handled dismissal, in the order they were added.
    for (OnDismissListener listener : params.dismissListeners) listener.onDismissed(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    bindLogo();
    bindTexts();
    bindBodyLinks();
    setupLayoutListener();
    bindCheckbox();
    bindExtraButton();
    bindNegativeButton();
    bindPositiveButton();
  }

  @Override
  public int show(FragmentTransaction transaction, String tag) {
    // When show() throws IllegalStateException, the given transaction is already committed, so
    // the fragment is added in a new transaction of the same manager, committed allowing state loss.
    try {
      return super.show(transaction, tag);
    } catch (IllegalStateException e) {
      DebugLog.error(TAG, "show has exception = " + e);
      return getParentFragmentManager().beginTransaction().add(this, tag).commitAllowingStateLoss();
    }
  }

  /**
   * Runs after bindNegativeButton. When the first button is hidden, it also removes the third
   * button's bottom margin.
   */
  private void bindPositiveButton() {
    CharSequence t = this.params.positiveText;
    if (t != null) {
      this.binding.buttonFirst.setText(t);
    } else {
      binding.buttonFirst.setVisibility(View.GONE);
      // margin of button third will be adjusted to 0 if button first not exist
      if (binding.buttonThird.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.buttonThird.getLayoutParams();
        // Only the bottom margin is set to 0; the left, top and right margins keep their values.
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, 0);
        binding.buttonThird.requestLayout();
      }
    }
    OnClickListener l = this.params.positiveListener;
    // Without a listener the button may still be visible but gets no click handler here.
    if (l != null)
      this.binding.buttonFirst.setOnClickListener(view -> onPositiveClick(view));
  }

  private void bindExtraButton() {
    CharSequence t = this.params.extraText;
    if (t != null) {
      this.binding.buttonSecond.setText(t);
    } else {
      this.binding.buttonSecond.setVisibility(View.GONE);
    }
    OnClickListener l = this.params.extraListener;
    if (l != null)
      this.binding.buttonSecond.setOnClickListener(view -> onExtraClick(view));
  }

  private void bindNegativeButton() {
    CharSequence t = this.params.cancelText;
    if (t != null) {
      this.binding.buttonThird.setText(t);
    } else {
      this.binding.buttonThird.setVisibility(View.GONE);
    }
    OnClickListener l = this.params.cancelListener;
    if (l != null)
      this.binding.buttonThird.setOnClickListener(view -> onNegativeClick(view));
  }

  /**
   * With checkbox text, both the box and the whole row toggle the state. Without text the row is
   * hidden and checked stays false.
   */
  private void bindCheckbox() {
    CharSequence text = params.checkboxText;
    if (text != null) {
      binding.buttonText.setText(text);
      binding.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedChanged(buttonView, isChecked));
      binding.linearLayoutFirst.setOnClickListener(v -> onCheckboxRowClick(v));
    } else {
      binding.linearLayoutFirst.setVisibility(View.GONE);
    }
  }

  /**
   * Adds one BodyTextLinkMessageTextView per text to linearLayoutThird, in list order. A click
   * reports the list index, so the second text reports position 1.
   */
  private void bindBodyLinks() {
    List bodyLinkTexts = params.bodyLinkTexts;
    if (bodyLinkTexts != null && !bodyLinkTexts.isEmpty()) {
      for (int i = 0; i < params.bodyLinkTexts.size(); i++) {
        final BodyTextLinkMessageTextView item = new BodyTextLinkMessageTextView(params.context);
        item.setText(params.bodyLinkTexts.get(i));
        // A final copy of the loop index, so each lambda captures its own row position.
        final int position = i;
        // Rows get click handlers only when a faqListener was set.
        if (params.faqListener != null) item.setOnClickListener(view -> onFaqClick(position, view));
        item.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Clears the horizontal padding and keeps the view's own top and bottom padding.
        item.setPadding(
          0,
          item.getPaddingTop(),
          0,
          item.getPaddingBottom()
        );
        binding.linearLayoutThird.addView(item);
      }
    }
  }

  /**
   * A zero logo id hides both the image and the space next to it. A nonzero id that fails to load
   * hides only the image. The second image is shown only for a positive iconResId; otherwise it
   * keeps its layout visibility.
   */
  private void bindLogo() {
    int logoId = this.params.logoResId;
    if (logoId != 0) {
      try {
        this.binding.imageViewFirst.setImageResource(logoId);
      } catch (Exception e) {
        DebugLog.warn(TAG, "initLogo() " + e.getMessage());
        this.binding.imageViewFirst.setVisibility(View.GONE);
      }
    } else {
      this.binding.imageViewFirst.setVisibility(View.GONE);
      this.binding.space.setVisibility(View.GONE);
    }
    int iconId = params.iconResId;
    if (iconId > 0) {
      binding.imageViewSecond.setImageResource(iconId);
      binding.imageViewSecond.setVisibility(View.VISIBLE);
    }
  }

  private void setupLayoutListener() {
    // Registered on the link container's observer so heights are known when adjustLayoutHeight
    // runs.
    final ViewTreeObserver.OnGlobalLayoutListener listener = () -> adjustLayoutHeight();
    binding.linearLayoutThird.getViewTreeObserver().addOnGlobalLayoutListener(listener);
  }

  private void bindTexts() {
    //タイトルを設定する
    if (this.params.title != null) {
      this.binding.titleText.setText(this.params.title);
    }

    // textColor is treated as a color resource id and resolved with the root view's context.
    if (this.params.textColor != null)
      binding.titleText.setTextColor(ContextCompat.getColor(binding.getRoot().getContext(), this.params.textColor));

    //サブタイトルを設定する
    if (this.params.subtitle != null) {
      this.binding.bodyTextFirst.setText(this.params.subtitle);
    }

    //リンクテキストを設定する
    if (this.params.linkText != null) {
      this.binding.bodyTextSecond.setText(this.params.linkText);
      this.binding.bodyTextSecond.setVisibility(View.VISIBLE);
      this.binding.bodyTextSecond.setOnClickListener(view -> onLinkClick(view));
    } else {
      this.binding.bodyTextSecond.setVisibility(View.GONE);
    }
  }

  // button event
  private void onPositiveClick(View view) {
    this.params.positiveListener.onClick(this);
  }

  private void onExtraClick(View view) {
    this.params.extraListener.onClick(this);
  }

  private void onNegativeClick(View view) {
    this.params.cancelListener.onClick(this);
  }

  private void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    this.checked = isChecked;
    if (this.params.checkListener != null) {
      this.params.checkListener.onClick(this);
    }
  }

  private void onCheckboxRowClick(View v) {
    // setChecked changes the state, which fires onCheckedChanged, and that calls checkListener
    // once.
    binding.checkBox.setChecked(!binding.checkBox.isChecked());
  }

  private void onFaqClick(int position, View v) {
    params.faqListener.onFaqClick(this, position);
  }

  /**
   * Runs after layout so the measured heights are real. The link list overflows when the scroll
   * view is shorter than the list plus its vertical padding, e.g. 300 < 280 + 12 + 12 = 304. In
   * that case an extra view is appended; otherwise the divider is hidden.
   */
  private void adjustLayoutHeight() {
    if (layoutDone) return;

    //カスタムViewを描画させて高さを求める
    int bodyLinkHeight = binding.linearLayoutThird.getHeight();

    final boolean isBodyLinkScrollable = binding.scrollView.getHeight() < bodyLinkHeight + binding.scrollView.getPaddingTop() + binding.scrollView.getPaddingBottom();
    if (isBodyLinkScrollable) {
      // 表示するもの
      View faqShadowView = this.getLayoutInflater().inflate(2131558521, null, false);
      binding.linearLayoutThird.addView(faqShadowView);
    } else {
      //区切り線を非表示にする
      binding.divider.setVisibility(View.GONE);
    }

    // Space left for the scroll view is the content height minus the heights of
    // linearLayoutSecond, the first image and the space, e.g. 1000 - 400 - 80 - 20 = 500.
    // Subtracting twice a dimension of 16 then gives 468.
    int addLinkViewLayoutHeight = binding.contentLayout.getHeight() - binding.linearLayoutSecond.getHeight() - binding.imageViewFirst.getHeight() - binding.space.getHeight();
    int padding = (int) (this.getResources().getDimension(2131165435) * 2);
    int size = addLinkViewLayoutHeight - padding;

    //ScrollViewが表示できる領域を超えないように調整する
    if (binding.scrollView.getHeight() > size) {
      ViewGroup.LayoutParams layoutParams = binding.scrollView.getLayoutParams();
      layoutParams.height = size;
      binding.scrollView.setLayoutParams(layoutParams);
    }

    layoutDone = true;
  }

  private void onLinkClick(View view) {
    this.params.linkListener.onClick(this);
  }

  /**
   * Returns the last checkbox state, which is false until the box changes.
   */
  public boolean isChecked() {
    return this.checked;
  }

  public interface OnClickListener {
    void onClick(BaseAlertDialog dialog);
  }

  public interface OnDismissListener {
    void onDismissed(BaseAlertDialog dialog);
  }

  public interface OnFAQClickListener {
    void onFaqClick(BaseAlertDialog dialog, int position);
  }

  /**
   * Holds everything the dialog binds. Null texts hide the matching buttons, checkbox row or link
   * text. Title and subtitle are only skipped, and the layout's own text remains. The two resource
   * id fields default to 0.
   */
  public static class DialogParams {
    public Context context;
    public CharSequence title;
    public CharSequence subtitle;
    public CharSequence linkText;
    public OnClickListener linkListener;

    public CharSequence checkboxText;
    public List<CharSequence> bodyLinkTexts;
    public int logoResId;
    public int iconResId;
    public CharSequence positiveText;
    public OnClickListener positiveListener;

    public CharSequence extraText;
    public OnClickListener extraListener;

    public CharSequence cancelText;
    public OnClickListener cancelListener;

    public OnClickListener checkListener;

    public OnFAQClickListener faqListener;

    public Integer textColor;

    /**
     * Created empty by the constructor, so onDismiss can loop even when no listener was added.
     */
    public List<OnDismissListener> dismissListeners;

    public DialogParams(Context context) {
      this.context = context;
      this.dismissListeners = new ArrayList<>();
    }
  }

  public static class Builder {

    final protected DialogParams params;

    public Builder(Context context) {
      params = new DialogParams(context);
    }

    /**
     * Recreates the list if the public field was set to null.
     */
    public Builder addDismissListener(OnDismissListener onDismissListener) {
      if (params.dismissListeners == null) {
        params.dismissListeners = new ArrayList<>();
      }
      params.dismissListeners.add(onDismissListener);
      return this;
    }

    /**
     * The dialog keeps this same params object, so builder calls made after build() still take
     * effect until the view is bound.
     */
    public BaseAlertDialog build() {
      final BaseAlertDialog dialog = new BaseAlertDialog();
      dialog.params = params;
      dialog.setCancelable(false);

      return dialog;
    }

    public Builder setPositiveButton(int textId, OnClickListener listener) {
      params.positiveText = params.context.getText(textId);
      params.positiveListener = listener;
      return this;
    }

    public Builder setCancelButton(int textId, OnClickListener listener) {
      params.cancelText = params.context.getText(textId);
      params.cancelListener = listener;
      return this;
    }

    public Builder setCheckboxText(int textId) {
      params.checkboxText = params.context.getText(textId);
      return this;
    }

    public Builder setCheckboxText(String text) {
      params.checkboxText = text;
      return this;
    }

    public Builder setSubtitle(String subtitle) {
      params.subtitle = subtitle;
      return this;
    }

    public Builder setLinkText(int textId, OnClickListener listener) {
      params.linkText = params.context.getText(textId);
      params.linkListener = listener;
      return this;
    }

    public Builder setSubtitle(int textId) {
      params.subtitle = params.context.getText(textId);
      return this;
    }

    /**
     * Replaces any earlier FAQ texts with a list holding this single text.
     */
    public Builder setFaqText(int textId, OnFAQClickListener listener) {
      CharSequence text = params.context.getText(textId);
      params.bodyLinkTexts = new ArrayList<>();
      params.bodyLinkTexts.add(text);
      params.faqListener = listener;
      return this;
    }

    /**
     * bodyLinkTexts
     *
     * @param bodyLinkTexts
     * @param listener
     * @return
     */
    public Builder setFaqTexts(List<CharSequence> bodyLinkTexts, OnFAQClickListener listener) {
      // Copies the given texts, so later changes to the caller's list do not reach the dialog, and
      // any earlier list is replaced.
      this.params.bodyLinkTexts = new ArrayList<>();
      this.params.bodyLinkTexts.addAll(bodyLinkTexts);
      params.faqListener = listener;
      return this;
    }

    public Builder setLogo(int resId) {
      this.params.logoResId = resId;
      return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot be chained.
     */
    public void setIconResId(int resId) {
      this.params.iconResId = resId;
    }

    public Builder setCheckListener(OnClickListener checkListener) {
      params.checkListener = checkListener;
      return this;
    }

    public Builder setTitle(String title) {
      this.params.title = title;
      return this;
    }

    public Builder setTitle(int textId) {
      this.params.title = params.context.getText(textId);
      return this;
    }

    /**
     * Takes a color resource id, resolved later in bindTexts. Null keeps the layout's title color.
     */
    public Builder setTextColor(Integer textColor) {
      this.params.textColor = textColor;
      return this;
    }

  }

  static {
    TAG = DebugLog.makeTag(BaseAlertDialog.class);
  }
}
