package com.dorrolin.androidClient.fragments;

/**
 * BluePay cash card form for Indonesian rupiah cards.
 */
public class BluePayIdrCashCard extends BluePayThbCash {
	@Override
	protected String publisher() {
		return "unipin";
	}
}
