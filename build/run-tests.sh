#!/usr/bin/env bash
# Builds the project and runs all tests, with the stand-in server (stubs/server) up for the app's server calls.
set -euo pipefail
cd "$(dirname "$0")/.."
trap 'bash stubs/server/stop.sh || true' EXIT
bash stubs/server/start.sh
# not -q: Surefire's "Tests run: ..." summary is logged at INFO
mvn -B test "$@"
