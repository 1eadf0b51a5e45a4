// Stand-in for the Tongdun device-fingerprint SDK's FMAgent, which is not served: only the two
// environment names that LetoCGC passes. The SDK's callback class is not stood in for, so
// LetoCGC.extraInit takes its own path for an absent SDK.
package cn.tongdun.android.shell;

public class FMAgent {
    public static final String ENV_SANDBOX = "sandbox";
    public static final String ENV_PRODUCTION = "production";
}
