/*
 * Collects a cash card number and hands it, together with the order Bundle from the fragment's
 * arguments, to BluePayManager. Subclasses change only the publisher; the layout and the flow stay
 * the same.
 */
package com.dorrolin.androidClient.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.pay.BluePayManager;

/**
 * BluePay cash card form for Thai baht cards. The order comes in the arguments.
 */
public class BluePayThbCash extends IFragment {
	private EditText mCard;

	/** The card publisher BluePay charges. */
	protected String publisher() {
		// Subclasses override this to charge another publisher, for example "unipin" in
		// BluePayIdrCashCard.
		return "truemoney";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(resId("ledo_fragment_bluepay_card", "layout"), container, false);
		mCard = (EditText) view(root, "edit_card");
		view(root, "button_pay").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so a number made only of spaces counts as empty and nothing is sent.
				String card = mCard.getText().toString().trim();
				if (card.isEmpty()) {
					toast("toast_card_empty");
					return;
				}
				// getArguments is passed on without checks; a fragment added with no arguments
				// passes null.
				BluePayManager.GetInstance(getActivity()).bluePayCashCard(getActivity(), publisher(), card, getArguments());
			}
		});
		return root;
	}
}
