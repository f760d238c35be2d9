package app.storehelper.ovalscorner;

public final class BuildConfig {
}
