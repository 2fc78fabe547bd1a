#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the support library AARs that
# maven-dependency-plugin copied to target/aars (their classes into target/classes, the
# androidx.test ones into target/test-classes) and has Debian's aapt make R for the app and the
# libraries, and the resource package target/resources.ap_ that Robolectric loads.
set -euo pipefail
base=${1:-$(pwd)}
target=$base/target
aars=$target/aars
unpacked=$target/aar-unpacked
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$unpacked"

res_args=()
packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$unpacked/$name
  rm -rf "$dir"; mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  case $name in androidx.test*) out=$target/test-classes ;; *) out=$target/classes ;; esac
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [[ -f $j ]] && (cd "$out" && jar xf "$j")
  done
  rm -rf "$out/META-INF"
  if [[ -d $dir/res && -n $(ls -A "$dir/res") ]]; then res_args+=(-S "$dir/res"); fi
  if [[ -s $dir/R.txt ]]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res_args[@]}" \
  -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"
