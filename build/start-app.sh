#!/usr/bin/env bash
# Starts the app: the stand-in server first, then the app under Robolectric from its launcher activity
# (activity_splash), following the activities it starts; prints the texts on screen and saves PNG
# screenshots under target/screenshots/.
set -euo pipefail
cd "$(dirname "$0")/.."
trap 'bash stubs/server/stop.sh || true' EXIT
bash stubs/server/start.sh
mvn -B test -Dtest=StartTest,ConsentTest,SplashTest,CameraOcrTest -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false "$@"
echo "screenshots: $(ls target/screenshots 2>/dev/null | tr '\n' ' ')"
