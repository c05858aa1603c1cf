/*
 * Declares the in-app purchase contract: whether the service is configured, the available
 * subscriptions, whether one is held, and a purchase, with each asynchronous answer returned as a
 * PromiseFuture. SimpleSubscription is an immutable holder for the four subscription strings.
 * Factory lazily creates a single implementation by reflection, using the class name held in the
 * iapService string resource.
 */
package com.welvinia.channelapp;

import android.util.Log;

import com.welvinia.channelapp.func.PromiseFuture;

import java.util.List;

public interface IAPService {

    boolean isConfigured();
    PromiseFuture<List<Subscription>> getSubscriptions();
    PromiseFuture<Boolean> hasSubscription();
    PromiseFuture<PurchaseResult> purchase();

    interface Subscription {
        String getID();

        String getTitle();

        String getDescription();

        String getPrice();
    }

    enum PurchaseResult {
        SUCCESS, FAILURE
    }

    class SimpleSubscription implements Subscription {
        private String id;
        private String title;
        private String description;
        private String price;

        public SimpleSubscription(String id, String title, String description, String price) {
            this.id = id;
            this.title = title;
            this.description = description;
            this.price = price;
        }

        @Override
        public String getID() {
            return this.id;
        }

        @Override
        public String getTitle() {
            return this.title;
        }

        @Override
        public String getDescription() {
            return this.description;
        }

        @Override
        public String getPrice() {
            return this.price;
        }
    }

    class Factory {
        private static final Object monitor = new Object();
        /**
         * Tracked separately from instance, so a failed or empty lookup is not retried and keeps
         * returning null.
         */
        private static boolean initialized = false;
        private static IAPService instance;

        private Factory() {
        }

        public static IAPService getInstance() {
            if (!initialized) {
                synchronized (monitor) {
                    if (!initialized) {
                        // An empty class name leaves instance null, meaning no purchase service.
                        String className = ChannelApplication.getContext().getString(R.string.iapService);
                        if (!className.isEmpty()) {
                            try {
                                // The named class needs a public no-argument constructor; any
                                // failure is logged and instance stays null.
                                instance = (IAPService) Class.forName(className).newInstance();
                            } catch (Exception e) {
                                Log.e("IAP", "Unable to create IAP service class: " + e.toString());
                            }
                        }
                        initialized = true;
                    }
                }
            }
            // The result can be null, so callers must check before use.
            return instance;
        }
    }

}
