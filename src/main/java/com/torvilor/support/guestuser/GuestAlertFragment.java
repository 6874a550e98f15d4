/*
 * Shows a guest-mode notice whose "Register" and "Sign In" words are tappable links that end guest
 * mode and send the user to AccountTypeActivity. The layout is inflated in onCreateView.
 * onViewCreated then finds the message TextView and hands it to bindMessage, which builds the
 * styled, clickable text.
 */
package com.torvilor.support.guestuser;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvilor.support.ChatFragment;
import com.torvilor.support.R;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.login.AccountTypeActivity;

public class GuestAlertFragment extends ChatFragment {

    /**
     * A public no-argument constructor lets the framework recreate the fragment.
     */
    public GuestAlertFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blank, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindMessage((TextView) view.findViewById(R.id.guest_msg_textview));
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void bindMessage(TextView messageTextView) {
        String message = getString(R.string.guest_alert_msg);
        SpannableString spannableString = new SpannableString(message);

        // The indices are looked up in the string resource at runtime, so the links follow
        // wherever those words sit in guest_alert_msg.
        int registerIndex = message.indexOf("Register");
        int signInIndex = message.indexOf("Sign In");
        //Spannable click actions
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Both spans run the same steps: clear the guest flag, open the account type
                // screen, then finish the host activity so Back does not return to it.
                AppUtils.setGuestUser(getActivity(), false);
                startActivity(new Intent(getActivity(), AccountTypeActivity.class));
                getActivity().finish();
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                ds.setUnderlineText(true); // set to false to remove underline
                ds.setFakeBoldText(true);
            }
        };
        ClickableSpan clickableSpanSignIn = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppUtils.setGuestUser(getActivity(), false);
                startActivity(new Intent(getActivity(), AccountTypeActivity.class));
                getActivity().finish();
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                ds.setUnderlineText(true); // set to false to remove underline
                ds.setFakeBoldText(true);
            }
        };
        // The lengths are the character counts of the searched words: "Register" has 8 characters
        // and "Sign In" has 7. The exclusive-exclusive flag keeps text added at either edge
        // outside the span.
        spannableString.setSpan(clickableSpan, registerIndex, registerIndex + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpanSignIn, signInIndex, signInIndex + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageTextView.setText(spannableString);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans.
        messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
