#!/usr/bin/env bash
# Build step run by the pom (generate-sources): stages the app's sources, unpacks the AARs,
# and makes R classes and the resource table with Debian's aapt2.
# Usage: android-res.sh <project dir> <app package>
set -euo pipefail
base=$1; pkg=$2
t=$base/target
cd "$base"

# 1. The app's sources: src/main/java less the files the README lists under "Files left out of the build".
rm -rf "$t/app-sources"; mkdir -p "$t/app-sources"
sed -n '/^## Files left out of the build/,/^## /p' README.md | grep -oE '^- `src/main/java/[^`]+`' \
  | sed -E 's/^- `(.*)`$/\1/' | sort > "$t/left-out.txt"
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./|src/main/java/|' | sort) \
  | comm -23 - "$t/left-out.txt" | while read -r f; do
    rel=${f#src/main/java/}; mkdir -p "$t/app-sources/$(dirname "$rel")"; ln -s "$base/$f" "$t/app-sources/$rel"
  done

# 2. Framework resources (API 34) for aapt2, and the AARs: classes into the output folders, res compiled once.
mkdir -p "$t/aapt/flat" "$t/classes" "$t/test-classes"
fw=$t/aapt/framework-res-34.apk
[ -f "$fw" ] || (cd "$t/framework" && jar --create --no-compress --file "$fw" AndroidManifest.xml resources.arsc)
extra=(); rflags=()
for kind in main test; do
  out=$t/classes; [ $kind = test ] && out=$t/test-classes
  for aar in "$t/aar-files/$kind"/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar); dir=$t/aars-$kind/$name
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"; (cd "$dir" && jar xf "$aar")
      [ -f "$dir/classes.jar" ] && (cd "$out" && jar xf "$dir/classes.jar")
      for j in "$dir"/libs/*.jar; do [ -f "$j" ] && (cd "$out" && jar xf "$j"); done
      rm -rf "$out/META-INF/"*.kotlin_module.tmp 2>/dev/null || true
      if [ -d "$dir/res" ]; then
        # aapt2 2.19 knows no <macro>: put each @macro/x's value in its place
        if grep -rqs -e '<macro' -e '@macro/' "$dir/res"; then
          perl -e 'local $/; my %m; for my $f (@ARGV) { open my $h, "<", $f; my $s = <$h>; close $h;
              while ($s =~ m{<macro name="([^"]+)">([^<]*)</macro>}g) { $m{$1} = $2 } }
            for my $f (@ARGV) { open my $h, "<", $f; my $s = <$h>; close $h; my $o = $s;
              $s =~ s{^\s*<macro name="[^"]+">[^<]*</macro>\n}{}gm; $s =~ s{\@macro/([\w.]+)}{$m{$1} // "\@macro/$1"}ge;
              if ($s ne $o) { open $h, ">", $f; print $h $s; close $h } }' $(find "$dir/res" -name '*.xml')
        fi
        aapt2 compile --dir "$dir/res" -o "$t/aapt/flat/$kind-$name.zip" 2>&1 | grep -v 'Unknown chunk type' || true
      fi
    fi
    if [ $kind = main ] && [ -f "$t/aapt/flat/$kind-$name.zip" ]; then
      rflags+=(-R "$t/aapt/flat/$kind-$name.zip")
      if [ -s "$dir/R.txt" ]; then
        p=$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1); extra+=("$p")
      fi
    fi
  done
done

# 3. The app's resources, last so that they win; R for the app and for every package the code reads R from.
rm -rf "$t/aapt/app-res.zip" "$t/aapt/resources.ap_" "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
aapt2 compile --dir src/main/res -o "$t/aapt/app-res.zip"
extra+=(com.pelvazo.android com.pelvazo.checklistmodule)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt2 link -o "$t/aapt/resources.ap_" -I "$fw" --manifest src/main/AndroidManifest.xml \
  "${rflags[@]}" -R "$t/aapt/app-res.zip" "${assets[@]}" --auto-add-overlay \
  --java "$t/generated-sources/r" --extra-packages "$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd:)" \
  2>&1 | grep -v 'Unknown chunk type' || true
[ -f "$t/aapt/resources.ap_" ] || { echo "aapt2 link failed" >&2; exit 1; }

# 4. Where Robolectric finds the manifest and the resources.
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/aapt/resources.ap_
android_custom_package=$pkg
EOF
