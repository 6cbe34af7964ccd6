package pdf.scanner.editor.cam.storage;

public final class R {
    private R() {
    }
}
