#!/bin/sh
# Builds the app and runs its tests on a clean checkout. Installs Debian's aapt and the
# framework resources it links against when they are missing. The tests start the stand-in
# server (stubs/server) themselves; it is stopped at the end.
set -e
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null 2>&1 || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq
  apt-get install -y -qq aapt android-framework-res
fi
standin="$PWD/target/standin"
sh stubs/server/stop.sh "$standin" >/dev/null 2>&1 || true
status=0
mvn -B test || status=$?
sh stubs/server/stop.sh "$standin" >/dev/null 2>&1 || true
exit $status
