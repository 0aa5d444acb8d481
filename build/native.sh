# Builds the app's native library (hello-libs: AES through OpenSSL's libcrypto) for the JVM that runs the tests.
set -e
J=${JAVA_HOME:-$(dirname $(dirname $(readlink -f $(which javac))))}
mkdir -p target/native
gcc -shared -fPIC -O2 -Wall -I$J/include -I$J/include/linux src/main/c/crypto.c -o target/native/libhello-libs.so -lcrypto
