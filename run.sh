#!/usr/bin/env bash
# The start: builds what is needed, then runs the app under Robolectric with the host launcher
# (stubs/host), which reads the engine's calls from standard input or from the file given.
#   ./run.sh [--tv] [--pc] [--nolib] [--extra=key=value...] [file]    (--nolib: the engine's library is missing)
set -euo pipefail
cd "$(dirname "$0")"
{ mvn -B -q -o test-compile || mvn -B -q test-compile; } </dev/null >&2
[ target/classpath.txt -nt pom.xml ] \
  || mvn -B -q -o dependency:build-classpath -Dmdep.outputFile=target/classpath.txt </dev/null >&2
lib=target/native args=()
for arg in "$@"; do if [ "$arg" = --nolib ]; then lib=target/no-library; else args+=("$arg"); fi; done
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=$lib --add-opens java.base/java.io=ALL-UNNAMED \
  -cp "target/test-classes:target/classes:target/monitor-classes.jar:$(cat target/classpath.txt)" \
  com.dorralio.cat22.host.HostLauncher "${args[@]}"
