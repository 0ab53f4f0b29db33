/*
 * Stand-in for libSharedLibrary64.so, the second native library KVMNativeLibLoader loads: the
 * natives the Java code calls all live in libiKVM64.so (ikvm_standin.c), so this one is empty.
 * Build: gcc -shared -fPIC -o libSharedLibrary64.so shared_standin.c
 */
void ikvm_shared_standin(void) {
}
