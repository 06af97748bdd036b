/*
 * A blurred-background dialog for editing a name of at most 15 characters. It is pre-filled with
 * the stored MOBINAME value. OK trims the text, stores it, sends a "custom_name" local broadcast
 * with no extras and closes. The cancel view only drops focus and closes, leaving the stored value
 * unchanged.
 */
package lorsatix.notofication.manager.citadel.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

import lorsatix.notofication.manager.citadel.R;
import lorsatix.notofication.manager.citadel.util.Preferences;

public class EditNameDialog extends SupportBlurDialogFragment {

  public EditNameDialog() {
  }

  /**
   * The library shrinks the background by this factor before blurring it. Raising it makes the
   * blur cheaper and coarser.
   */
  @Override protected float getDownScaleFactor() {
    return 8f;
  }

  @Override protected int getBlurRadius() {
    return 8;
  }

  public static EditNameDialog newInstance() {
    return new EditNameDialog();
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    final Dialog dialog = new Dialog(getActivity());
    final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_set_bg, null);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(view);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setCancelable(false);
    final EditText edtInput = (EditText) view.findViewById(R.id.edt_name);
    // The filter also applies to setText, so a stored name longer than 15 characters shows cut to
    // its first 15.
    edtInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
    edtInput.requestFocus();
    String mobiName = Preferences.getInstance(getContext()).getString("MOBINAME", "");
    // An empty stored name leaves the field untouched, so whatever the layout shows for an empty
    // field stays visible.
    if (mobiName.length() > 0) {
      edtInput.setText(mobiName);
    }
    view.findViewById(R.id.txt_cannel).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        edtInput.clearFocus();
        dismiss();
      }
    });
    view.findViewById(R.id.txt_ok).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Because of the trim, input made only of spaces is stored as an empty string, and the
        // next open shows an empty field.
        Preferences.getInstance(getContext()).putString("MOBINAME", edtInput.getText().toString().trim());
        broadcastNameChanged();
        dismiss();
      }
    });
    // The default window background is replaced with a transparent one, so only the inflated
    // layout's own drawing frames the dialog.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    return dialog;
  }

  private void broadcastNameChanged() {
    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("custom_name"));
  }
}
