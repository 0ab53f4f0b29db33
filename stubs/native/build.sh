#!/bin/sh
# Builds the native stand-in libraries into the folder given (default: target), where
# KVMNativeLibLoader looks for them (beside the jar or class folder).
set -e
out=${1:-target}
here=$(dirname "$0")
jh=${JAVA_HOME:-$(dirname $(dirname $(readlink -f $(which javac))))}
mkdir -p "$out"
gcc -shared -fPIC -I"$jh/include" -I"$jh/include/linux" -o "$out/libiKVM64.so" "$here/ikvm_standin.c" -lpthread
gcc -shared -fPIC -o "$out/libSharedLibrary64.so" "$here/shared_standin.c"
