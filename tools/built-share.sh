#!/usr/bin/env bash
# Prints how many of the first commit's source files (.java/.kt under src/main/java) the build compiles:
# those staged into target/app-sources by the last build (run `mvn -B -o compile` first). A file moved
# since the first commit is counted under its new path.
set -euo pipefail
cd "$(dirname "$0")/.."
[ -d target/app-sources ] || { echo "no target/app-sources: run mvn -B -o compile first" >&2; exit 1; }
first=$(git rev-list --max-parents=0 HEAD | tail -1)
declare -A moved
while IFS=$'\t' read -r _ old new; do moved[$old]=$new; done < <(git diff -M --name-status --diff-filter=R "$first" HEAD -- src/main/java)
total=0; built=0
while read -r f; do
  total=$((total + 1)); f=${moved[$f]:-$f}
  [ -e "target/app-sources/${f#src/main/java/}" ] && built=$((built + 1))
done < <(git ls-tree -r --name-only "$first" -- src/main/java | grep -E '\.(java|kt)$')
echo "built $built of $total first-commit source files ($((100 * built / total))%)"
