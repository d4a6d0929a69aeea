#!/usr/bin/env bash
# Lays out the build's inputs before javac runs (called by Maven in generate-sources):
#  - each AAR of target/aars.txt unpacked once: its classes into target/classes, its res fixed up for aapt v1;
#  - R.java for the app and for every library package, and target/resources.ap_, by Debian's aapt;
#  - target/src-in: the sources of src/main/java less held-out.txt, and stubs/, as links.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/classes" "$T/tmp"

res_args=()
pkgs=()
IFS=: read -ra aars < "$T/aars.txt" || true
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  d="$T/aar/$(basename "$aar" .aar)"
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    if [ -d "$d/res" ]; then
      # aapt v1 fix-ups: <id name=>, format= on android: attrs in styleables, @id/ used before its @+id/
      find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
        -e 's/<id name=/<item type="id" name=/g' \
        -e 's/(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"/\1/g' \
        -e 's/<attr[[:space:]]+format="[^"]*"[[:space:]]+(name="android:[^"]*")/<attr \1/g' {} +
      find "$d/res" -path '*layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    touch "$d/.done"
  fi
  mark="$T/classes/.aar-$(basename "$d")"
  if [ ! -f "$mark" ]; then
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qq -o "$j" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
    done
    touch "$mark"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && [ -s "$d/R.txt" ] && pkgs+=("$pkg")
  # the support library (material-dialogs' base) and test AARs bring classes only: their R comes from androidx's res
  case "$aar" in
    */com/android/support/*|*/android/arch/*|*/androidx/test/*) continue ;;
  esac
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
done

R="$T/generated-sources/r"
rm -rf "$R"; mkdir -p "$R"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(printf '%s\n' "${pkgs[@]}" com.priteren.common | sort -u | grep -vx 'com.torritro.f.ch' | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -J "$R" -F "$T/resources.ap_" --extra-packages "$extra"

# the sources that the build compiles: all but held-out.txt's, and the stand-ins of stubs/
S="$T/src-in"
rm -rf "$S"; mkdir -p "$S"
held=$(mktemp -p "$T/tmp")
grep -v '^\s*\(#\|$\)' held-out.txt 2>/dev/null | sed 's/[[:space:]]*$//' | sort -u > "$held" || true
link_all() { # root
  (cd "$1" && find . -name '*.java' | sed 's#^\./##') | while read -r f; do
    grep -qxF "$1/$f" "$held" && continue
    mkdir -p "$S/$(dirname "$f")"
    ln -s "$PWD/$1/$f" "$S/$f"
  done
}
link_all src/main/java
[ -d stubs ] && link_all stubs
rm -f "$held"
