/*
 * Stand-in for store billing, which can't be had here: the IAPService class that the iapService
 * string names. It reports not configured and unpaid; only a test's own call sets either field.
 * An unpaid purchase fails.
 */
package stubs;

import com.welvinia.channelapp.IAPService;
import com.welvinia.channelapp.func.PromiseFuture;
import com.welvinia.channelapp.func.SimplePromiseFuture;

import java.util.Collections;
import java.util.List;

public class StubBillingService implements IAPService {

    public static boolean configured = false;
    public static boolean paid = false;

    @Override
    public boolean isConfigured() {
        return configured;
    }

    @Override
    public PromiseFuture<List<Subscription>> getSubscriptions() {
        return SimplePromiseFuture.resolve(Collections.<Subscription>emptyList());
    }

    @Override
    public PromiseFuture<Boolean> hasSubscription() {
        return SimplePromiseFuture.resolve(paid);
    }

    @Override
    public PromiseFuture<PurchaseResult> purchase() {
        return SimplePromiseFuture.resolve(paid ? PurchaseResult.SUCCESS : PurchaseResult.FAILURE);
    }
}
