package norvilor;

public final class R {

    private R() {
    }
}
