#!/usr/bin/env bash
# Build step: compiles the stand-in of the native library "weather" (stubs/native/weather.c) with gcc into
# target/native/libweather.so, for System.loadLibrary("weather") with java.library.path=target/native.
# The library reads its keys from stubs/backend/keys.properties unless told otherwise (see weather.c).
set -euo pipefail
here=$(cd "$(dirname "$0")/.." && pwd)
jdk=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
out=$here/target/native
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall \
  -I"$jdk/include" -I"$jdk/include/linux" \
  -DKEYS_FILE="\"$here/stubs/backend/keys.properties\"" \
  -o "$out/libweather.so" "$here/stubs/native/weather.c"
