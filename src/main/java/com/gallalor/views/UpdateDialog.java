package com.gallalor.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.gallalor.databinding.DialogUpdateBinding;

/**
 * 版本更新对话框(dialog_update)
 */
public class UpdateDialog extends Dialog {

  public interface OnClickBottomListener {
    void onPositiveClick();

    void onNegativeClick();
  }

  private final DialogUpdateBinding binding;
  private OnClickBottomListener onClickBottomListener;
  private boolean isSingle;

  public UpdateDialog(Context context) {
    super(context);
    binding = DialogUpdateBinding.inflate(getLayoutInflater());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(binding.getRoot());
    binding.positive.setOnClickListener(v -> {
      if (onClickBottomListener != null) {
        onClickBottomListener.onPositiveClick();
      }
    });
    binding.negtive.setOnClickListener(v -> {
      if (onClickBottomListener != null) {
        onClickBottomListener.onNegativeClick();
      }
    });
  }

  @Override
  public void show() {
    super.show();
    // 单按钮时隐藏取消按钮和分割线
    binding.negtive.setVisibility(isSingle ? View.GONE : View.VISIBLE);
    binding.columnLine.setVisibility(isSingle ? View.GONE : View.VISIBLE);
  }

  public UpdateDialog setSingle(boolean single) {
    isSingle = single;
    return this;
  }

  public UpdateDialog setImageResId(int imageResId) {
    binding.image.setImageResource(imageResId);
    return this;
  }

  public UpdateDialog setTitle(String title) {
    binding.title.setText(title);
    return this;
  }

  public UpdateDialog setMessage(String message) {
    binding.message.setText(message);
    return this;
  }

  public UpdateDialog setPositive(String positive) {
    binding.positive.setText(positive);
    return this;
  }

  public UpdateDialog setNegative(String negative) {
    binding.negtive.setText(negative);
    return this;
  }

  public UpdateDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
    this.onClickBottomListener = onClickBottomListener;
    return this;
  }
}
