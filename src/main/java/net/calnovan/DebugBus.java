package net.calnovan;

/**
 * The network SDK's debug channel, made once by ConnectionSdk.getDebugBus(). Its callers use
 * nothing but the instance itself.
 */
public class DebugBus {
}
