/*
 * Empty final class with no fields, methods or constructors declared.
 */
package pdf.scanner.editor.cam;

public final class ScannerApplication_ComponentTreeDeps {
}
