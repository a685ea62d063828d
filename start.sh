#!/usr/bin/env bash
# Start the app as the launcher would, under Robolectric, against the stub server on 127.0.0.1
# (see README). Prints what the screen shows and saves target/screen.png.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res
fi
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "$@" 2>&1 | grep -E '^(stub server|screen|screenshot)|ERROR|FAIL' || true
