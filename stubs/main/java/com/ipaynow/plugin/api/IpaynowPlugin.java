/*
 * Stand-in for the ipaynow pay SDK's entry point. Billing is not rebuilt: no payment is ever made,
 * and every pay() answers its receiver "unpaid" (code UNPAID).
 */
package com.ipaynow.plugin.api;

public class IpaynowPlugin {

	/** The code that every answer carries: the payment was not made. */
	public static final String UNPAID = "-1";

	/** Hears how a payment ended. */
	public interface PayResultReceiver {
		void onPayResult(String code);
	}

	private static final IpaynowPlugin instance = new IpaynowPlugin();

	private PayResultReceiver receiver;

	public static IpaynowPlugin getInstance() {
		return instance;
	}

	public IpaynowPlugin setCallResultReceiver(PayResultReceiver receiver) {
		this.receiver = receiver;
		return this;
	}

	public void pay(String preSignMessage) {
		System.out.println("ipaynow stand-in: not paid: " + preSignMessage);
		receiver.onPayResult(UNPAID);
	}
}
